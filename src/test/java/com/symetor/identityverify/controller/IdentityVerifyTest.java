/*
 * Drives the identity-verification flow under Robolectric against the shared local BankServer. The
 * first test starts the full process through CcbUploadIDcardHelper and scans the front and back of
 * a card into two CcbUploadIDcardAct screens with FaceFlow. It then checks a face before and after
 * enrolling the customer, and every outcome reaches the listener, which appends it to finished.
 * The second test calls IdentityVerifyRequestController directly: it requests a code, uses it
 * twice, and makes RID001 calls from the caller and from a context reporting another package name.
 * Results arrive asynchronously, so each step waits with FaceFlow.until on a list's size.
 */
package com.symetor.identityverify.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;

import com.brivono.ocrlib.CardFrames;
import com.symetor.cloudauthentication.R;
import com.symetor.framework.security.facerecognition.FaceFlow;
import com.symetor.framework.signcontract.CcbUploadIDcardAct;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.transaction.indentityverify.controller.IdentityVerifyRequestController;
import com.symetor.framework.ui.widget.CcbButtonGroupLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.server.BankServer;

@RunWith(RobolectricTestRunner.class)
public class IdentityVerifyTest {
    /**
     * The number read from the scanned front side; it is checked against the refused model and
     * used to enrol the face.
     */
    private static final String CARD_NO = "110102199001021234";
    /**
     * Models are kept in arrival order, and faceCheck finds its own by the size before the upload.
     */
    private final List<SignContractSJPX03Model> finished = new ArrayList<>();

    private CcbUploadIDcardAct screen() throws InterruptedException {
        // Built from the Intent that FaceFlow.next returns for the upload screen, then taken
        // through setup.
        return Robolectric.buildActivity(CcbUploadIDcardAct.class, FaceFlow.next(CcbUploadIDcardAct.class)).setup().get();
    }

    private static void upload(CcbUploadIDcardAct screen) {
        ((CcbButtonGroupLinearLayout) screen.findViewById(R.id.btng_upload_IDcard)).getBtnRight1().performClick();
    }

    /** The back side's upload asks for the face again; the check's outcome reaches the listener. */
    private SignContractSJPX03Model faceCheck(CcbUploadIDcardAct back, int face) throws Exception {
        // Recording the size first lets repeated checks on the same back screen each return their
        // own new model.
        int before = finished.size();
        upload(back);
        FaceFlow.look(FaceFlow.frame(face));
        FaceFlow.until(() -> finished.size() > before);
        return finished.get(before);
    }

    @Test
    public void identityCheckScansTheCardAndComparesTheFaceWithTheCustomersModel() throws Exception {
        BankServer.shared();
        // With an empty second argument, getInstance returns null.
        assertNull(IdentityVerifyController.getInstance(RuntimeEnvironment.getApplication(), ""));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // CAMERA is granted on the shadow application before any upload screen is built.
        Shadows.shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // where the controller hands on, behind its authorisation
        CcbUploadIDcardHelper.INSTANCE.startIdentityVerify(caller, "", CcbUploadIDcardHelper.FULL_PROCESS, "通用透传字段", "", "", 1,
                new CcbUploadIDcardHelper.ISignContractResultListener() {
                    @Override
                    public void openFinish(boolean isSuccessed, SignContractSJPX03Model model) {
                        // Prefixing the consult text with the success flag lets one string assert
                        // both, as in "false:" plus the server's code.
                        model.setConsult(isSuccessed + ":" + model.getConsult());
                        finished.add(model);
                    }
                });
        CcbUploadIDcardAct front = screen();
        front.findViewById(R.id.iv_upload_IDcard).performClick();
        FaceFlow.scanCard(CardFrames.ID_FRONT);
        // Uploading the front side leads to the back-side screen that screen() builds next.
        upload(front);
        CcbUploadIDcardAct back = screen();
        back.findViewById(R.id.iv_upload_IDcard).performClick();
        FaceFlow.scanCard(CardFrames.ID_BACK);

        // no face model for this customer: the refusal reaches the listener
        SignContractSJPX03Model refused = faceCheck(back, 90);
        // Before enrolment the check fails, and the consult carries the server's refusal code.
        assertEquals("false:CommFaceModelVerify.XDBTS1001453", refused.getConsult());
        assertEquals(CARD_NO, refused.getCrdt_No());

        // the customer's face on record at the bank
        FaceFlow.enrol(CARD_NO, FaceFlow.capture(caller, 90));

        // After enrolment the same face value matches; a face value of 200 then gives a compare
        // result of "false".
        SignContractSJPX03Model match = faceCheck(back, 90);
        assertTrue(match.getConsult().startsWith("true"));
        assertEquals("true", match.getCmp_Rslt_Ind());
        assertEquals("张三", match.getCst_Nm());
        assertEquals("北京市公安局西城分局", match.getIDCardAuthority());
        assertEquals("false", faceCheck(back, 200).getCmp_Rslt_Ind());
    }

    @Test
    public void smsCodeIsGivenThenAcceptedOnceAndRid001ChecksOnlyForItsApp() throws Exception {
        BankServer.shared();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IdentityVerifyRequestController requests = IdentityVerifyRequestController.getInstance();
        final List<Object> results = new ArrayList<>();
        IdentityVerifyRequestController.IdentityVerifyResultListener listener = new IdentityVerifyRequestController.IdentityVerifyResultListener() {
            @Override
            public void result(Map result) {
                results.add(result);
            }
        };

        requests.sendYZSSCVerify(caller, "6217000010002345678", "张三", CARD_NO, "T1", "01", "6", listener);
        FaceFlow.until(() -> results.size() == 1);
        // The code comes back in the result map under VldCDClrtxt_Inf_Cntnt and is sent back
        // unchanged for verification.
        String code = (String) ((Map) results.get(0)).get("VldCDClrtxt_Inf_Cntnt");
        assertEquals(6, code.length());
        requests.sendMsgCodeVerify(caller, CARD_NO, "T1", code, listener);
        FaceFlow.until(() -> results.size() == 2);
        assertTrue(((Map) results.get(1)).get("SYS_EVT_TRACE_ID") != null);
        // Using the same code a second time adds no result; a dialog is shown instead, and results
        // stays at two.
        requests.sendMsgCodeVerify(caller, CARD_NO, "T1", code, listener);
        FaceFlow.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, results.size());

        CcbUploadIDcardHelper.ICommonVerifyResultListener checked = new CcbUploadIDcardHelper.ICommonVerifyResultListener() {
            @Override
            public void openFinish(boolean isSuccessed) {
                results.add(isSuccessed);
            }
        };
        requests.sendRID001(caller, "110102199001021239", "张三", checked);
        // The wrapper overrides getPackageName, so the controller sees a different app package
        // than the caller's.
        ContextWrapper ynga = new ContextWrapper(caller) {
            @Override
            public String getPackageName() {
                return "llbt.ccb.ynga";
            }
        };
        requests.sendRID001(ynga, "110102199001021239", "张三", checked);
        // Three RID001 calls are made but only two results are awaited, one after the second call
        // and one after the third.
        FaceFlow.until(() -> results.size() == 3);
        requests.sendRID001(ynga, CARD_NO, "张三", checked);
        FaceFlow.until(() -> results.size() == 4);
        // The two recorded results, in arrival order, are true then false.
        assertEquals(Arrays.asList(true, false), results.subList(2, 4));
    }
}
