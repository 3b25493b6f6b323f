/*
 * Builds a menu screen of three grids, each backed by its own list of MenuItemBean entries (icon,
 * label, click callback). onCreate fills the lists first. It then binds each grid to an adapter
 * over its list, wires taps to the callback of the entry at the tapped position, and sets each
 * grid's height from its measured items. Tapping an entry can start identity verification or one
 * of three OCR scans through their controllers. The title is set last.
 */
package com.symetor.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.security.base.SimpleTitleActivity;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.symetor.main.adapter.MenuAapter;
import com.symetor.main.bean.MenuItemBean;
import com.symetor.ocr.controller.OcrController;

import java.util.ArrayList;
import java.util.List;

/**
 * 云认证主菜单
 */
public class CloudAuthenticationMainActivity extends SimpleTitleActivity {
    private CcbLinearLayout ll_menu1;
    private GridView gv_menu1;

    private CcbLinearLayout ll_menu2;
    private GridView gv_menu2;

    private CcbLinearLayout ll_menu3;
    private GridView gv_menu3;

    /**
     * Each list backs one grid: it is handed to that grid's adapter and is indexed by that grid's
     * click listener using the tapped position, so the adapter must present the entries in list
     * order.
     */
    private List<MenuItemBean> menuItemBeanList1 = new ArrayList<>();
    private List<MenuItemBean> menuItemBeanList2 = new ArrayList<>();
    private List<MenuItemBean> menuItemBeanList3 = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_authentication_main_activity);

        // initData must run before initLayout, because initLayout hands the lists to the adapters
        // and measures the grids from them at once; lists that were still empty at that point
        // would give grids of height 0.
        initData();
        initLayout();
        initTitle();

    }


    public void initTitle() {
        useDefaultTitle("建行云认证", false, false, false, false, -1, -1);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initLayout() {
        ll_menu1 = (CcbLinearLayout) findViewById(R.id.ll_menu1);
        ll_menu2 = (CcbLinearLayout) findViewById(R.id.ll_menu2);
        ll_menu3 = (CcbLinearLayout) findViewById(R.id.ll_menu3);
        gv_menu1 = (GridView) findViewById(R.id.gv_menu1);
        gv_menu2 = (GridView) findViewById(R.id.gv_menu2);
        gv_menu3 = (GridView) findViewById(R.id.gv_menu3);

        gv_menu1.setAdapter(new MenuAapter(mContext, menuItemBeanList1));
        gv_menu2.setAdapter(new MenuAapter(mContext, menuItemBeanList2));
        gv_menu3.setAdapter(new MenuAapter(mContext, menuItemBeanList3));

        gv_menu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index the grid reports for the tapped cell, used directly on the
                // same list this grid's adapter was built from.
                menuItemBeanList1.get(position).callBack.onClick();
            }
        });
        gv_menu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuItemBeanList2.get(position).callBack.onClick();
            }
        });
        gv_menu3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuItemBeanList3.get(position).callBack.onClick();
            }
        });
        // The grids are sized only here, once, after the adapters are set; entries added to the
        // lists later do not change the heights unless this helper is called again.
        setGridViewHeightBasedOnChildren(gv_menu1);
        setGridViewHeightBasedOnChildren(gv_menu2);
        setGridViewHeightBasedOnChildren(gv_menu3);
    }

    private void initData() {
        // Clearing first keeps a repeated call from appending a second copy of every entry.
        menuItemBeanList1.clear();
        menuItemBeanList2.clear();
        menuItemBeanList3.clear();

        menuItemBeanList1.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "在线身份核查",
                new MenuItemBean.CallBack() {
                    @Override
                    public void onClick() {
                        // Starts identity verification with a result listener that only logs the
                        // success flag it receives.
                        IdentityVerifyController.getInstance(getApplication(), "")
                                .startIdentityVerify(mContext, "", "通用透传字段", "", "", -1, new CcbUploadIDcardHelper.ISignContractResultListener() {
                                    @Override
                                    public void openFinish(boolean flag, SignContractSJPX03Model sjpx03) {
                                        MbsLogManager.logD("openFinish " + flag);
                                    }
                                });
                    }
                }));

        menuItemBeanList1.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "建行用户认证",
                new MenuItemBean.CallBack() {
                    @Override
                    public void onClick() {

                    }
                }));

        menuItemBeanList2.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "OCR身份证正面识别",
                new MenuItemBean.CallBack() {
                    @Override
                    public void onClick() {
                        // Each OCR entry passes a listener typed to the entity its scan produces:
                        // front side, back side or bank card.
                        OcrController.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                            @Override
                            public void onSuccess(OcrIDCardSideFrontEntity result) {

                            }
                        });
                    }
                }));

        menuItemBeanList2.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "OCR身份证背面识别",
                new MenuItemBean.CallBack() {
                    @Override
                    public void onClick() {
                        OcrController.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                            @Override
                            public void onSuccess(OcrIDCardSideBackEntity result) {

                            }
                        });
                    }
                }));
        menuItemBeanList2.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "OCR银行卡识别",
                new MenuItemBean.CallBack() {
                    @Override
                    public void onClick() {
                        OcrController.getInstance().startOcrBankCard(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrBankCardEntity>() {
                            @Override
                            public void onSuccess(OcrBankCardEntity result) {

                            }
                        });
                    }
                }));

        menuItemBeanList3.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "数据加解密",
                new MenuItemBean.CallBack() {
                    @Override
                    public void onClick() {

                    }
                }));
    }

    /**
     * Overrides a grid's layout height with a value computed from its adapter's item views, and
     * returns without change when no adapter is set.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as the convertView asks the adapter for a new view rather than a
            // recycled one; the view is only measured here and then dropped.
            View listItem = listAdapter.getView(i, null, gridView); // 获取子项View

            // A measure spec of 0 means size 0 in UNSPECIFIED mode, so each item reports its
            // natural height, not one limited by the grid's size.
            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            MbsLogManager.logD("measure height " + listItem.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        // 按每行两列计算行数，取子项平均高度乘以行数作为GridView的高度
        int count = listAdapter.getCount();
        // Example: 3 items of measured height 100 give totalHeight 300 and (3 + 1) / 2 = 2 rows,
        // so the height is 300 * 2 / 3 = 200; multiplying before dividing limits integer
        // truncation to one step, and count 0 is handled separately to avoid dividing by zero.
        params.height = count == 0 ? 0 : totalHeight * ((count + 1) / 2) / count;

        gridView.setLayoutParams(params);
    }
}
