/*
 * Builds and migrates the SQLCipher database by running SQL scripts from the app's assets and then
 * inserting or updating rows in the NetWork table. A fresh install runs init.sql, then every step
 * script up to DB_VERSION, then all the seeded key rows. An upgrade runs only the step scripts
 * between the old and new version, plus the row changes those steps need. The shared
 * excuteSqlFromAssets reads a whole asset, splits it on semicolons and executes each piece in
 * order.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class JHDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "hbjh.db";
    
    /**
     * Also bounds the script loop in onCreate: with 5, onCreate runs init1_2.sql through
     * init4_5.sql.
     */
    public static final int DB_VERSION = 5;
    /**
     * Kept from the constructor because onCreate and onUpgrade receive only the database and need
     * a context to open assets.
     */
    private Context mContext;

    /**
     * Lines are appended with no separator, so statement boundaries come only from semicolons, and
     * a statement spanning two lines is joined directly. Execution starts only after the whole
     * file is read. An IOException, such as a missing asset, is only printed, so nothing from that
     * file runs. A failing statement throws out of execSQL to the caller.
     */
    public static final void excuteSqlFromAssets(Context context, SQLiteDatabase db, String assetsFileName){
        BufferedReader reader = null;
        try {
            InputStream is = context.getAssets().open(assetsFileName);
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder builder = new StringBuilder();
            while((line = reader.readLine()) != null){
                builder.append(line);
            }
            // String.split drops trailing empty strings, so a semicolon at the very end of the
            // text does not yield an empty statement.
            String[] sql = builder.toString().split(";");
            for (String sublineline : sql) {
                db.execSQL(sublineline);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public JHDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }
    /**
     * Seeds the '3DES' row. Only onCreate calls this, so a database that reaches later versions by
     * upgrade never gets this row from here.
     */
    private void version0_1(SQLiteDatabase db){
        //KEY_NAME,NetWrokDESKEY,VECTOR
        db.execSQL("insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values ('3DES',?,?)", new Object[]{"HCEHCEHCEHCEHCEHCEHCEHCE".getBytes(),"12341234".getBytes()});
    }
    /**
     * Seeds the UNIONPAY_3DES and UPDATEKEY_3DES rows. The values are bound as byte arrays, so
     * they are stored as blobs.
     */
    private void version1_2(SQLiteDatabase db){
        //KEY_NAME,NetWrokDESKEY,VECTOR
        db.execSQL("insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values ('UNIONPAY_3DES',?,?)", new Object[]{"48434548434548434548434548434548".getBytes(),"00000000".getBytes()});
        db.execSQL("insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values ('UPDATEKEY_3DES',?,?)", new Object[]{"HCEHCEHCEHCEHCEHCEHCEHCE".getBytes(),"00000000".getBytes()});
    }
    /**
     * Adds the UNIONPAY_CERT row with a null VECTOR. It then rewrites the key and vector of the
     * existing UNIONPAY_3DES row with string literals, so this step expects version1_2 to have run
     * first.
     */
    private void version4_5(SQLiteDatabase db){
        //KEY_NAME,NetWrokDESKEY,VECTOR
        db.execSQL("insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values ('UNIONPAY_CERT',?,?)", new Object[]{"YXM6zZx1wEs7vRkggdnAs44PnYVbIGMUxz874VRmChHpWLpmZHbo30v5KR5W1reGK5iewtlNsusXrf5pFWhfS/RJlXzVLqe0NyHDWEl7ymjIh9Py5TAsW8ax501n3yCicviiKTctMU/DWQeSa91y5duWgATp8KTVxfo/U6J/ijrBFrhAwOjEJg5fcsOXI/gljjLunWSIMsjjYVINC/KHptGci+V9UuuzmWmTh+hZ9UNDFS4yYOXZTOzEIvF5PrFVFEw/6CnARDlLaLJnVR1bdiBw+Ns8nxEiDLcEqa5aopJKYeR0Fn+ecvzQ0+1NxZHsai8buBmNZAilbTYdUR2BTTCAdZZ5f9ofqRfAMMVxj4rLsFB3/VKNnI6vfOi9H328fBwPAJ68m+J+V13oV3RECHV811aJoXtHfk0uUtpWOdPRT9mS1MXHoFg84W43AGj+uWjXtVvlI/dBFRKs2+z/N2BmQ+WxarAygdruVZCx1yVCUz5Gx8j8qldSpMQ5ok9eQoHS34ZEoe85TPMnf7LWnus6Q2OcWiC7nZ2M7TLJTOLkCjM5U7KxP4rwQPeaIUGkvM/hlO9MwMgm0OKB2gOLbhkTwXA/YfDqsL9YelzKFXx+pBXgnE5WaBj/TVNX6gGP0YaINrUPPQB3tGQy/gZ7iQsUTNdWM+AvkNXP5jIZa5qNk3GhFOgbA0vLIYhI2GMnWfTEyj2Z/bgomqOr2EYRiqTd/DcuknJQUhhejnTICXOl/1rCDLtTnBdPBslNpTXKntP+jOb+1DoCtr3QwuSdAEXq/sufxSh91IOY9qvXVbPnKE69kr3QVdykNL158phfdawQLSWYv5d4cPNe1rsfbz1psyVqGWiVZTglzwmJwO2O6H3GUgq/QTkfgV14l872SWjjNqB3lgZn+riJHw2Z0gGC4ZbLhZAEfaF0ZSOYEAY9Ut9Wa1ts4oOIvAONI26HH2GE/eCvbAxIAqTyUlPoj0wiRWDzS4RID+cSu3xzqFmNp8CeQh4E0GJ1Mz8HIVVabLsNC+dmOR6xjXNvlKQPodHB1XcaEwfTeesDLAl+7QrLVvJyuX573m2JMAL009TAgYDdPiBZtpFrENLDSrdiv1rUU1P9nOG7d0fAZioAyYHpjSgXW+tEOshLmCC7fA150Q5mF8XE9e8VKtjn/NCaYWqhnugm7ox6HIUd2Qan/8IqhKfvAQttiKg2m0qjxJ45urQIEWgSEp25c6PRDok590qu8h6+RlZaTuYTM4rH7Z9COEjfGMAN/kZVg7FtGwkN/bkfxShwG9usFiR71IQhv/vxuw801pFsB2S0ds+Sh/LYvcdvdPnXzpurmuNfhCU7oVnGjNH0wNuIFszaUo2t7LroPJXIVupLUE0c09SxQlTaxWnDEqYLA4Vv5pjoObXsGM1nwxftpaz2JvkeoCBI2UC8m3EcW2kUmL6TnIV9OwF4ILcwoyHUpJA/x+93UNCw9Y4NwIMAhRrpBDDxV5y+xC0UMbDcFJggbqtA8rb31AqgFBXdVmYNN6GU70RliZBYmFkyoePx9sWRYsKuZZgnYAsTD68XwKbv4U5e4CvCts38SPYaKaPnIem90HQDMYPR1fUUpWCsdSv/2f9Xd3/ozVmhfOclZVKEAoCec7SlGF+4USmlC+sczQcMrC+dL3YREvVpG3OSHCb/S563MhpRaRyggGZG8u+c9An5EcoVVsDLuUU1Rtoqt03rzN2qdfaQztNx2E1kwCZrWJVQpWetsqaugd8nZUWaw9qnhl+KekAf4R1ZdtAsrG8JSFG7y8zhiuEinSmIshSVLsCb9ORNx3g6S0rRpKWnNfE4NyUByw7pw2GtxMmJeQ+irmUxNjZLGLHOrP1x8zTUkf8gMKoPHcNK2zoI7E3nwR7cNbnvrxYquwytqZ0/bcaECue1u7fvMPa/qciS/4d1kDLCuE8b1rooyrxhruYHqR1AJtKhZ6fgfjMWWedOPt329mGFh6MD".getBytes(),null});
        db.execSQL("update NetWork set NetWrokDESKEY='61cNrfWDThdqyUWQ20T0E1IPgInX3ArqNwT34oo0WfEldg+m9BKiFg==' where KEY_NAME='UNIONPAY_3DES'");
        db.execSQL("update NetWork set VECTOR='5ADEFD7DC82C27F5' where KEY_NAME='UNIONPAY_3DES'");
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        excuteSqlFromAssets(mContext, db, "init.sql");
        
        // Replays every step script on a new database, so a fresh install gets the same schema as
        // one upgraded step by step.
        for(int i = 1;i < DB_VERSION;i++){
        	excuteSqlFromAssets(mContext, db, String.format("init%d_%d.sql", i,i+1));
        }
        
        // Row seeding runs after all scripts so the NetWork table and any later columns are in
        // place. version4_5 must follow version1_2 because it updates the UNIONPAY_3DES row
        // inserted there.
        version0_1(db);
        version1_2(db);
        version4_5(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs one script per version step. For example, oldVersion 3 and newVersion 5 runs
        // init3_4.sql, then init4_5.sql.
        for(int i = oldVersion;i < newVersion;i++){
            excuteSqlFromAssets(mContext, db, String.format("init%d_%d.sql", i,i+1));
        }
        // Only an upgrade that crosses version 2 adds the version1_2 rows, so a database already
        // past 2 does not get them a second time.
        if(oldVersion < 2 && newVersion >= 2 ){
            version1_2(db);
        }
        // Runs whenever the target is 5 or higher, including when the old version was already 5 or
        // more.
        if(newVersion >= 5 ){
            version4_5(db);
        }
    }

}
