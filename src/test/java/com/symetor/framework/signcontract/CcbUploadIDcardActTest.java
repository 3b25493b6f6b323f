/*
 * Runs contract signing from the helper call to its finish callback. The ID card front and back
 * are scanned and uploaded, then the face is checked against faces the test first enrols at the
 * stub bank server. scan opens the upload screen the helper started, taps the card picture and
 * feeds a card frame; upload taps the right button of the button group. Order matters: enrolment
 * reads the portrait the front scan saved, so it sits between that scan and the final face check.
 */
package com.symetor.framework.signcontract;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;

import com.brivono.ocrlib.CardFrames;
import com.symetor.cloudauthentication.R;
import com.symetor.framework.security.facerecognition.FaceFlow;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.ui.widget.CcbButtonGroupLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.BankServer;

@RunWith(RobolectricTestRunner.class)
public class CcbUploadIDcardActTest {
    private static final String CARD_NO = "310101198501011234";

    /**
     * Waits for an upload screen the app started, so the step before must have opened one; the
     * click is what makes the screen start the card scan.
     */
    private static CcbUploadIDcardAct scan(String card) throws Exception {
        CcbUploadIDcardAct screen = Robolectric.buildActivity(CcbUploadIDcardAct.class, FaceFlow.next(CcbUploadIDcardAct.class)).setup().get();
        screen.findViewById(R.id.iv_upload_IDcard).performClick();
        FaceFlow.scanCard(card);
        return screen;
    }

    private static void upload(CcbUploadIDcardAct screen) {
        ((CcbButtonGroupLinearLayout) screen.findViewById(R.id.btng_upload_IDcard)).getBtnRight1().performClick();
    }

    @Test
    public void signingScansAndUploadsBothSidesThenChecksTheCardAndTheFace() throws Exception {
        BankServer.shared();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final List<Boolean> finished = new ArrayList<>();
        CcbUploadIDcardHelper.INSTANCE.setType_sign_contract("0");

        OpenSuccessCustomInfoBean customer = new OpenSuccessCustomInfoBean();
        customer.setUserName("张三");
        customer.setCardId(CARD_NO);
        customer.setCardType("1010");
        customer.setmBranchId("422600001");
        CcbUploadIDcardHelper.INSTANCE.startUploadIDcardActitivy(caller, customer, new CcbUploadIDcardHelper.ISignContractResultListener() {
            @Override
            public void openFinish(boolean isSuccessed, SignContractSJPX03Model model) {
                finished.add(isSuccessed);
            }
        });
        // Starting the helper is expected to change the bean's branch id from 422600001 to
        // 420000000.
        assertEquals("420000000", customer.getmBranchId());

        CcbUploadIDcardAct front = scan(CardFrames.ID_FRONT);
        // the customer's card portrait and face on record at the bank
        File[] portrait = caller.getCacheDir().listFiles((dir, name) -> name.endsWith(CARD_NO + "_avatar.jpg"));
        FaceFlow.enrol(CARD_NO, Files.readAllBytes(portrait[0].toPath()));
        // Grey 90 is enrolled as well, so the final look with grey 90 matches a face on record.
        FaceFlow.enrol(CARD_NO, FaceFlow.capture(caller, 90));

        upload(front);
        upload(scan(CardFrames.ID_BACK));
        FaceFlow.look(FaceFlow.frame(90));
        // The finish callback comes asynchronously; until allows up to 200 looper turns of 50 ms.
        FaceFlow.until(() -> !finished.isEmpty());
        assertEquals(true, finished.get(0));
    }
}
