/*
 * Keeps a built-in menu catalogue as JSON text and turns it into FunConfigEntity objects on
 * request. The constructor fills a string array with one JSON object per function. Each object
 * gives an ID, names, a flag, a status, search keywords, an icon name, an update timestamp and the
 * class to open. getLocalConfig is the only public entry point. Each call runs initLocal, which
 * empties the shared result list and parses every string again with Gson. Empty strings are
 * skipped, and a string that throws while parsing is logged and skipped, so the list is rebuilt
 * from the array on each call.
 */
package com.symetor.framework.pageConfig.controller;

import android.text.TextUtils;

import com.symetor.framework.cache.BeanFactory;
import com.symetor.framework.pageConfig.Bean.FunConfigEntity;
import com.symetor.framework.util.CcbLogger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 本地菜单配置数据
 */
@BeanFactory.Bean
public class FunLocalConfigController {
    /**
     * Log tag built from the class's simple name when the controller is created. initLocal passes
     * it to the logger so that each parse failure is reported under this class's name.
     */
    private final String TAG = FunLocalConfigController.class.getSimpleName();

    /**
     * Holds the parsed entries in the same order as localConfig. It is created once in the
     * constructor and never reassigned, so getLocalConfig always returns this one instance. Each
     * later call clears and refills it under any caller that still holds a reference from an
     * earlier call.
     */
    private List<FunConfigEntity> localFunConfig;

    private JSONArray localJsonArray;

    /**
     * Source text for the local menu. Each element is one JSON object whose keys are meant to line
     * up with FunConfigEntity's field mapping. Array order becomes list order. Elements do not
     * need distinct FUNC_IDs, and initLocal keeps every element that parses. Several IDs can also
     * share one CLASS_NAME. For example, the entries with FUNC_ID "06009002", "06010005" and
     * "06008000" all name the same OutletMainFragment class. FUNC_KEYWORD can hold several
     * space-separated terms, as in "我的排号 我的填单", and is stored exactly as written.
     */
    private String[] localConfig;

    /**
     * Builds the empty result list and the fixed array of JSON strings but parses nothing. A
     * malformed entry therefore cannot make construction fail. The cost of parsing is paid only
     * when getLocalConfig runs, and again on every such call. The array literal is non-empty, so a
     * freshly built controller always has something for initLocal to parse.
     */
    public FunLocalConfigController() {
        // Created before any call to getLocalConfig so that initLocal can clear it without a null
        // check. Because the field is never reassigned, getLocalConfig never returns null.
        localFunConfig = new ArrayList<>();//存储转换好的本地配置
        localJsonArray = new JSONArray();
        /**
         * 静态配置数据
         */
        localConfig = new String[]{
                "{ \"FUNC_ID\": \"04016001\", \"FUNC_NAME\": \"定期产品首页\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"定期产品\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": \"com.symetor.transfer.transfer_home.view" +
                ".RegularDepositHomeActivity\", \"FUNC_DISP_NAME\": \"定期产品\"  }",

                "{ \"FUNC_ID\": \"09001001\", \"FUNC_NAME\": \"智能助手\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"智能助手\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": \"com.symetor.assistant" +
                        ".onlineservice.view.OnlineChatActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"智能助手\" }",

                "{ \"FUNC_ID\": \"09010001\", \"FUNC_NAME\": \"消息\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"消息\", " +
                        "\"FUNC_ICON\": \"\", \"UPD_TIMESTAMP\": \"20160101020304\", " +
                        "\"CLASS_NAME\": \"com.symetor.assistant.msgcenter.view.MsgCenterMainActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"消息\" }",

                "{ \"FUNC_ID\": \"09009001\", \"FUNC_NAME\": \"消息定制主页面\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"消息定制\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.assistant.msgcustomization.view.MsgCustomHomeAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"消息定制\" }",

                //消息服务定制
                "{ \"FUNC_ID\": \"09009007\", \"FUNC_NAME\": \"智能助手_消息服务定制_悦生活定制主页面\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"悦生活定制\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                        "\"com.symetor.life.msgcustom.view.YshCustomListAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"悦生活定制\" }",

                "{ \"FUNC_ID\": \"09009008\", \"FUNC_NAME\": \"智能助手_消息服务定制_悦生活定制增加页面\", \"FUNC_FLAG\": " +
                        "\"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"悦生活定制\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                        "\"com.symetor.life.msgcustom.view.YshAddCustomAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"悦生活定制\" }",

                //智能日历
                "{ \"FUNC_ID\": \"10001001\", \"FUNC_NAME\": \"智能日历首页\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"智能日历\", \"FUNC_ICON\": \"main_home_more_rl\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.calendar.view.CalendarMainActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"智能日历\" }",
                //转账汇款
                "{ \"FUNC_ID\": \"04002001\", \"FUNC_NAME\": \"转账汇款\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"转账\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.transfer.transfer_home.view.TransferHomeAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"转账\" }",

                "{ \"FUNC_ID\": \"04007001\", \"FUNC_NAME\": \"转账汇款\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"他行转账\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.transfer.otherbankstransfer.view.OtherBanksTransferMainActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"他行转账\" }",

                //信用卡还款
                "{ \"FUNC_ID\": \"05002002\", \"FUNC_NAME\": \"信用卡\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"还款\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.refund.RefundForMeByCard\"  " +
                        ", \"FUNC_DISP_NAME\": \"还款\" }",

                "{ \"FUNC_ID\": \"05001001\", \"FUNC_NAME\": \"信用卡账单详情\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"账单\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.creditbillquery.view.BillCheckAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"账单\" }",

                "{ \"FUNC_ID\": \"05002005\", \"FUNC_NAME\": \"信用卡\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"还款\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.credittransfor.transforfromotherbank.view.TransforFromOtherBankRepayAccount\"  " +
                        ", \"FUNC_DISP_NAME\": \"还款\" }",

                //基金投资
                "{ \"FUNC_ID\": \"07005001\", \"FUNC_NAME\": \"基金投资\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"基金投资\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.fund.view.FundMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"基金投资\" }",

                "{ \"FUNC_ID\": \"07011001\", \"FUNC_NAME\": \"理财产品\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"理财产品\", \"FUNC_ICON\": \"main_home_more_lccp\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.finance.view.financeproduct.FinanceProductMainTwoFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"理财产品\" }",

                //全国话费充值
                "{ \"FUNC_ID\": \"06001001\", \"FUNC_NAME\": \"全国话费充值\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"全国话费充值\", \"FUNC_ICON\": " +
                        "\"main_home_more_qghf\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.life.entry.PhoneChargeEntry\"  " +
                        ", \"FUNC_DISP_NAME\": \"全国话费充值\" }",

                "{ \"FUNC_ID\": \"03000000\", \"FUNC_NAME\": \"财富中心\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"财富中心\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.myaccount.view.MyAccountMainAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"财富中心\" }",

                "{ \"FUNC_ID\": \"05002001\", \"FUNC_NAME\": \"一键还款\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"一键还款\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.repayment.view.RepaymentAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"一键还款\" }",

                "{ \"FUNC_ID\": \"06008001\", \"FUNC_NAME\": \"网点查询\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"网点查询\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.map.view.NetWorkQueryMapAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"网点查询\" }",

                "{ \"FUNC_ID\": \"050070003\", \"FUNC_NAME\": \"优惠商户\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"优惠\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.merchant.activity.NearbyShopsDetailsAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"优惠\" }",

                "{ \"FUNC_ID\": \"050070002\", \"FUNC_NAME\": \"优惠商户\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"优惠\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.merchant.activity.NearbyShopsAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"优惠\" }",

                //基金投资首页
                "{ \"FUNC_ID\": \"07005000\", \"FUNC_NAME\": \"基金投资首页\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"基金\", \"FUNC_ICON\": \"main_home_more_jj\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.fund.view.FundMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"基金\" }",

                //速盈首页
                "{ \"FUNC_ID\": \"07002001\", \"FUNC_NAME\": \"速盈首页\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"速盈\", \"FUNC_ICON\": \"main_home_more_sy\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.profit.view.ProfitFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"速盈\" }",

                //基金详情
                "{ \"FUNC_ID\": \"07005001\", \"FUNC_NAME\": \"基金详情\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"基金详情\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.fund.view.FundDetailFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"基金详情\" }",

                //鑫存管
                "{ \"FUNC_ID\": \"07014000\", \"FUNC_NAME\": \"鑫存管\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"鑫存管\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.prospersavemanage.view.ProsperSaveManageActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"鑫存管\" }",

                "{ \"FUNC_ID\": \"07008001\", \"FUNC_NAME\": \"账户贵金属\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"账户贵金属\", \"FUNC_ICON\": " +
                        "\"main_home_more_zhgjs\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.investmentpaperpreciousgold.view.InvestmentPreciousGoldMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"账户贵金属\" }",

                //投资订单
                "{ \"FUNC_ID\": \"07013001\", \"FUNC_NAME\": \"投资订单\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"投资订单\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.investment.investment_new.view.InvestmentNewMainActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"投资订单\" }",

                //易存金
                "{ \"FUNC_ID\": \"07010001\", \"FUNC_NAME\": \"易存金\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"易存金\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.investmentccbgold.view.CcbGoldFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"易存金易存金\" }",

                //债券投资
                "{ \"FUNC_ID\": \"07007002\", \"FUNC_NAME\": \"债券投资\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"债券投资 国债\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.investmentbonds.view.BondsFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"国债\" }",

                //代理贵金属
                "{ \"FUNC_ID\": \"07009001\", \"FUNC_NAME\": \"代理贵金属\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"代理贵金属\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.investmentbrokerpreciousgold.view.AgentFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"代理贵金属\" }",

                //信用卡申请
                "{ \"FUNC_ID\": \"05004001\", \"FUNC_NAME\": \"信用卡申请\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"信用卡申请\", \"FUNC_ICON\": " +
                        "\"main_home_more_xyksq\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.card_apply.view.CreditCardApplyActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"信用卡申请\" }",


                //更多缴费入口
                "{ \"FUNC_ID\": \"06003002\", \"FUNC_NAME\": \"悦生活缴费频道\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"更多缴费\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.life.MoreBillTypeActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"更多缴费\" }",

                "{ \"FUNC_ID\": \"05006001\", \"FUNC_NAME\": \"信用卡激活\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"信用卡激活\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.creditactive.view.CardActiveMain\"  " +
                        ", \"FUNC_DISP_NAME\": \"信用卡激活\" }",


                "{ \"FUNC_ID\": \"03010002\", \"FUNC_NAME\": \"新增账户\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"新增储蓄账户\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.myaccount.view.addaccount.MyAccountAddSaveAccountMainAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"新增储蓄账户\" }",


                "{ \"FUNC_ID\": \"05001002\", \"FUNC_NAME\": \"信用卡交易明细\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"交易明细\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.credittradedetail.CreditTradeDetailFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"交易明细\" }",

                "{ \"FUNC_ID\": \"06003001\", \"FUNC_NAME\": \"我的缴费\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"我的缴费\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.life.entry.MyPaymentEntry\"  " +
                        ", \"FUNC_DISP_NAME\": \"我的缴费\" }",

                //定活互转
                "{ \"FUNC_ID\": \"07030001\", \"FUNC_NAME\": \"定活互转\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"定活互转\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.regulardeposits.regularcurrentconversion.view.RegCurConversionAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"定活互转\" }",

                "{ \"FUNC_ID\": \"06009002\", \"FUNC_NAME\": \"我的排号\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"我的排号 我的填单\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.map.view.OutletMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"我的排号\" }",

                "{ \"FUNC_ID\": \"06010005\", \"FUNC_NAME\": \"我的填单\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"我的填单 查询预约\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.map.view.OutletMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"我的填单\" }",
                //快贷还款
                "{ \"FUNC_ID\": \"08006001\", \"FUNC_NAME\": \"快贷还款\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"归还贷款 快贷还款\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                "\"com.symetor.loan.repayloan.view.RepayLoanMainActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"归还贷款 快贷还款\" }",
                //我的贷款
                "{ \"FUNC_ID\": \"08004001\", \"FUNC_NAME\": \"我的贷款\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"我的贷款\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.loan.myloan.view.MyLoanMainActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"我的贷款\" }",

                //扫一扫
                "{ \"FUNC_ID\": \"15002001\", \"FUNC_NAME\": \"扫一扫\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"扫一扫\", \"FUNC_ICON\": \"main_home_more_sys\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.scan.view.ScanMenuActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"扫一扫\" }",

                //黄金积存
                "{ \"FUNC_ID\": \"07017001\", \"FUNC_NAME\": \"黄金积存\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"黄金积存首页\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.scheduledgold.view.GoldDepositMainActivity\" " +
                        "}",

                //私享汇
                "{ \"FUNC_ID\": \"15002002\", \"FUNC_NAME\": \"私享汇\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"私享汇\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.life.enjoypersonclub.view.EnjoyPersonalMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"私享汇\" }",

                //代理保险
                "{ \"FUNC_ID\": \"07001001\", \"FUNC_NAME\": \"代理保险\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"代理保险\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.insurance.view.InsuranceMainAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"代理保险\" }",
                //e账户开户
                "{ \"FUNC_ID\": \"03003000\", \"FUNC_NAME\": \"e账户开户\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"e账户开户\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.eaccount.view.EAccountOpenMainAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"e账户开户\" }",

                //理财产品认购
                "{ \"FUNC_ID\": \"07011007\", \"FUNC_NAME\": \"理财产品认购\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"理财产品认购\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.finance.view.financeproduct.FinanceProductAskYouIfBuyFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"理财产品认购\" }",
                //代理信托
                "{ \"FUNC_ID\": \"07011017\", \"FUNC_NAME\": \"代理信托\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"代理信托\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.finance.view.financeproduct.FinanceDelegationMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"代理信托\" }",
                //实物贵金属
                "{ \"FUNC_ID\": \"07022001\", \"FUNC_NAME\": \"实物贵金属\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"实物贵金属\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.investmentphysicalgold.view.PhysicalMainAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"实物贵金属\" }",
                //黄金积存
                "{ \"FUNC_ID\": \"07017001\", \"FUNC_NAME\": \"黄金积存\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"黄金积存\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.scheduledgold.view.GoldDepositMainActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"黄金积存\" }",

                //灵活金
                "{ \"FUNC_ID\": \"7023001\", \"FUNC_NAME\": \"灵活金\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"灵活金\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.flexiblegold.view.FlexibleGoldMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"灵活金\" }",

                //结售汇首页
                "{ \"FUNC_ID\": \"07012000\", \"FUNC_NAME\": \"结售汇首页\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"结售汇首页\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.personalexchange.view.PersonalExchangeActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"结售汇首页\" }",

                //外汇买卖首页
                "{ \"FUNC_ID\": \"07020001\", \"FUNC_NAME\": \"外汇买卖首页\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"外汇买卖首页\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.foreignexchange.view.foreignbusiness" +
                        ".ForeignBusinessHomePageAty\"  " +
                        ", \"FUNC_DISP_NAME\": \"外汇买卖首页\" }",

                //账户外汇首页
                "{ \"FUNC_ID\": \"07016001\", \"FUNC_NAME\": \"账户外汇首页\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"账户外汇首页\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.investment.foreincurrency.view" +
                        ".ForeignCurrencyMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"账户外汇首页\" }",

                //账户外汇(模拟盘)首页
                "{ \"FUNC_ID\": \"07025000\", \"FUNC_NAME\": \"账户外汇(模拟盘)首页\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"账户外汇(模拟盘)首页\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.investment.foreigncurrencymimic.view" +
                        ".ForeignCurrencyMainFragment_Mimic\"  " +
                        ", \"FUNC_DISP_NAME\":" + " " +
                        "\"账户外汇(模拟盘)首页\" }",

                //账户商品首页
                "{ \"FUNC_ID\": \"07003001\", \"FUNC_NAME\": \"账户商品首页\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"账户商品首页\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.papercommodity.view.AccountCommodityFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"账户商品首页\" }",

                //理财工具
                "{ \"FUNC_ID\": \"07015000\", \"FUNC_NAME\": \"理财工具\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"理财工具\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.calculator.view.CalculatorMenuMainAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"理财工具\" }",

                //理财规划
                "{ \"FUNC_ID\": \"07004001\", \"FUNC_NAME\": \"理财规划\", \"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"理财规划\", \"FUNC_ICON\": \"\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.assetsmanagement.view.AssetsManagementMainAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"理财规划\" }",


                //无卡取款
                "{ \"FUNC_ID\": \"15001000\", \"FUNC_NAME\": \"特色_无卡取款_无卡取款\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                        " \"FUNC_KEYWORD\": \"无卡取款\", \"FUNC_ICON\": \"main_home_more_wkqk\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.special_withdrawal" +
                        ".view.SpecialWithdrawalActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"无卡取款\" }",
                "{ \"FUNC_ID\": \"06008000\", \"FUNC_NAME\": \"悦生活_网点_网点服务\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                        " \"FUNC_KEYWORD\": \"网点查询 网点预约\", \"FUNC_ICON\": " +
                        "\"main_home_more_wdyyy\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.map.view" +
                        ".OutletMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"网点服务\" }",

                "{ \"FUNC_ID\": \"04009001\", \"FUNC_NAME\": \"转账_AA收款_AA收款\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                        " \"FUNC_KEYWORD\": \"转账 AA收款 AA收款\", \"FUNC_ICON\": " +
                        "\"main_home_more_aa\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.transfer.sharingtransfer" +
                        ".controller.AAJumpController\"  " +
                        ", \"FUNC_DISP_NAME\": \"AA收款\" }",

                "{ \"FUNC_ID\": \"06004001\", \"FUNC_NAME\": \"悦生活_银医服务_银医服务\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                        " \"FUNC_KEYWORD\": \"银医服务\", \"FUNC_ICON\": " +
                        "\"main_home_more_yy\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.life.entry" +
                        ".HospitalEntry\"  " +
                        ", \"FUNC_DISP_NAME\": \"银医服务\" }",


                "{ \"FUNC_ID\": \"13007001\", \"FUNC_NAME\": \"安全_管理快捷支付_管理快捷支付\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                        " \"FUNC_KEYWORD\": \"快捷支付\", \"FUNC_ICON\": " +
                        "\"main_home_more_kjzf\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.security.quickpay" +
                        ".controller.QuickPayController\"  " +
                        ", \"FUNC_DISP_NAME\": \"快捷支付\" }",
                "{ \"FUNC_ID\": \"13003001\", \"FUNC_NAME\": \"安全_指纹设置_指纹设置\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                        " \"FUNC_KEYWORD\": \"指纹\", \"FUNC_ICON\": " +
                        "\"main_home_more_fingerprint\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.security.fingerprint" +
                        ".activity.FingerprintManagerMenuActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"指纹\" }",

                "{ \"FUNC_ID\": \"05003002\", \"FUNC_NAME\": \"信用卡_分期_现金分期\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                " \"FUNC_KEYWORD\": \"分期 现金 信用卡 贷记卡\", \"FUNC_ICON\": " +
                "\"main_home_more_xjfq\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.creditinstalment" +
                        ".cashinstalment.CashInstalmentFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"现金分期\" }",

                "{ \"FUNC_ID\": \"01006001\", \"FUNC_NAME\": \"用户体系_更多_短信金融服务\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                " \"FUNC_KEYWORD\": \"短信金融服务 短信通 短信金融 短信通知\", \"FUNC_ICON\": " +
                "\"main_home_more_dxjrfw\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.sms_bank_service.view" +
                        ".SmsBankMainActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"短信金融服务\" }",

                "{ \"FUNC_ID\": \"07008001\", \"FUNC_NAME\": \"投资理财_账户贵金属_账户贵金属\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                " \"FUNC_KEYWORD\": \"贵金属首页\", \"FUNC_ICON\": " +
                "\"main_home_more_zhgjs\", " +
                "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.investmentpaperpreciousgold" +
                        ".view.InvestmentPreciousGoldMainFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"账户贵金属\" }",


                "{ \"FUNC_ID\": \"13004001\", \"FUNC_NAME\": \"安全_设备绑定管理_设备绑定管理\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\","+
                        " \"FUNC_KEYWORD\": \"设备绑定管理\", \"FUNC_ICON\": " +
                        "\"main_home_more_bdsb\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.security.binddevicemanager"+
                        ".view.BindDeviceManagerPageActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"设备绑定管理\" }",

                "{ \"FUNC_ID\": \"13001001\", \"FUNC_NAME\": \"安全_密码设置_密码设置\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                        " \"FUNC_KEYWORD\": \"登录密码 密码\", \"FUNC_ICON\": " +
                        "\"main_home_more_xgdlmm\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.security.passwordrelative.update"+
                        ".UpdateLoginPwdMainAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"密码设置\" }",

                "{ \"FUNC_ID\": \"03004000\", \"FUNC_NAME\": \"我的财富中心_账户同步\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                        " \"FUNC_KEYWORD\": \"账户同步\", \"FUNC_ICON\": " +
                        "\"main_home_more_zhtb\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.myaccount.view.addaccount"+
                        ".EBankAccountMainAct\"  " +
                        ", \"FUNC_DISP_NAME\": \"账户同步\" }",

                "{ \"FUNC_ID\": \"06006006\", \"FUNC_NAME\": \"手机尽情摇\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\"," +
                        " \"FUNC_KEYWORD\": \"手机尽情摇\", \"FUNC_ICON\": " +
                        "\"\", " +
                        "\"UPD_TIMESTAMP\": \"20160101020304\", \"CLASS_NAME\": " +
                  "\"com.symetor.shake"+
                        ".view.ShakeForLotteryActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"手机尽情摇\" }",
                "{ \"FUNC_ID\": \"06006007\", \"FUNC_NAME\": \"摇一摇\", " +
                        "\"FUNC_FLAG\": \"000010000\", \"FUNC_STATUS\": \"1\", " +
                        "\"FUNC_KEYWORD\": \"摇一摇\", " +
                        "\"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20170112141730\", \"CLASS_NAME\": \"com.symetor.shake" +
                        ".view.ShakeMineMainActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"摇一摇\" }",

                "{ \"FUNC_ID\": \"07006001\", \"FUNC_NAME\": \"专户理财首页\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"专户理财首页\", " +
                        "\"FUNC_ICON\": \"\", \"UPD_TIMESTAMP\": \"20160923092500\", \"CLASS_NAME\": " +
                        "\"com.symetor.specialaccount.view.HomeFragment\"  " +
                        ", \"FUNC_DISP_NAME\": \"专户理财\" " +
                        " }",

                "{ \"FUNC_ID\": \"06002001\", \"FUNC_NAME\": \"悦生活_缴费历史记录查询_客户缴费历史记录查询\", " +
                        "\"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"缴费历史\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160923092500\", \"CLASS_NAME\": " +
                        "\"com.symetor.life.entry.PaymentHistoryEntry\"  " +
                        ", \"FUNC_DISP_NAME\": \"缴费历史查询\" " +
                        " }",

                "{ \"FUNC_ID\": \"06002002\", \"FUNC_NAME\": \"悦生活_缴费历史记录查询_账号缴费历史记录查询\", " +
                        "\"FUNC_FLAG\": \"000010000\", " +
                        "\"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"缴费历史\", \"FUNC_ICON\": \"\", " +
                        "\"UPD_TIMESTAMP\": \"20160923092500\", \"CLASS_NAME\": " +
                        "\"com.symetor.life.paymenthistory.view" +
                        ".PaymentHistoryAccountInputActivity\"  " +
                        ", \"FUNC_DISP_NAME\": \"缴费历史查询\" " +
                        " }",

                "{ \"FUNC_ID\": \"06005001\", \"FUNC_NAME\": \"悦生活_武汉交罚_武汉交罚\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"交通罚款\", \"FUNC_ICON\": " +
                        "\"\", \"UPD_TIMESTAMP\": \"20160923092500\", \"CLASS_NAME\": " +
                        "\"com.symetor.life.entry.WuhanTrafficEntry\"  " +
                        ", \"FUNC_DISP_NAME\": \"交通罚款\" " +
                        " }",

                "{ \"FUNC_ID\": \"06006001\", \"FUNC_NAME\": \"悦生活_跨省交罚_跨省交罚\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"跨省交罚\", \"FUNC_ICON\": " +
                        "\"\", \"UPD_TIMESTAMP\": \"20160923092500\", \"CLASS_NAME\": " +
                        "\"com.symetor.life.entry.RemoteTrafficEntry\"  " +
                        ", \"FUNC_DISP_NAME\": \"跨省交罚\" " +
                        " }",

                "{ \"FUNC_ID\": \"06007001\", \"FUNC_NAME\": \"悦生活_平安保险_平安保险\", \"FUNC_FLAG\": " +
                        "\"000010000\", \"FUNC_STATUS\": \"1\", \"FUNC_KEYWORD\": \"平安保险\", \"FUNC_ICON\": " +
                        "\"\", \"UPD_TIMESTAMP\": \"20160923092500\", \"CLASS_NAME\": " +
                        "\"com.symetor.life.entry.InsuranceEntry\"  " +
                        ", \"FUNC_DISP_NAME\": \"平安保费续缴\" " +
                        " }"
        };
    }

    /**
     * Returns the local entries, rebuilt from localConfig on every call rather than cached. The
     * list handed back is the controller's own field, not a copy. A caller that adds to or removes
     * from it has those edits wiped by the next getLocalConfig call on the same controller. Two
     * callers on the same controller share one list. On an empty or absent array the result is an
     * empty list, not null.
     */
    public List<FunConfigEntity> getLocalConfig() {
        // Must run before the return. The constructor only creates an empty list, so without this
        // call the first caller would receive no entries at all.
        initLocal();
        return localFunConfig;
    }

    /**
     * Parses localConfig into localFunConfig in place. It first clears the list, then returns
     * early if there is no array, then converts each element on its own. For example, the first
     * element becomes list entry 0, with FUNC_ID "04016001" and the RegularDepositHomeActivity
     * class name. An element that is empty or fails to parse leaves no gap: later elements simply
     * move up one position.
     */
    private void initLocal() {
        // Clearing first keeps repeated calls from piling up copies. Without it, a second
        // getLocalConfig call would return every entry twice, and a third would return every entry
        // three times.
        localFunConfig.clear();
        // Handles a null or zero-length array. The list has already been cleared by this point, so
        // the caller gets an empty list rather than a NullPointerException from reading length on
        // null.
        if (localConfig == null || localConfig.length == 0) {
            return;
        }
        // Declared outside the loop and reassigned for each element. A new Gson instance is
        // created inside the try for every string, so no parser state carries over from one
        // element to the next.
        Gson gson;
        FunConfigEntity one;
        // Walks the array by index in order, so the list keeps array order minus the skipped
        // elements. For example, with three elements where the middle one fails, the list holds
        // elements 0 and 2 at positions 0 and 1.
        for (int i = 0; i < localConfig.length; i++) {
            String json = localConfig[i];
            // TextUtils.isEmpty is true for both null and a zero-length string, so such elements
            // are dropped here without a log line. Parse failures below, by contrast, are logged.
            // A string made only of spaces is not empty by this test and goes on to Gson.
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            // The try covers a single element. A failure drops only that entry, and the loop
            // continues with the next index instead of abandoning the rest of the array.
            try {
                gson = new Gson();
                // Gson fills the entity's fields from the matching JSON keys, ignores keys that
                // match no field, and assigns nothing for fields whose key is absent. For example,
                // the first "黄金积存" element has no FUNC_DISP_NAME key, so that field keeps whatever
                // value the entity has without it. Malformed text makes Gson throw a
                // JsonSyntaxException, which is a RuntimeException and so reaches the catch below.
                one = gson.fromJson(json, FunConfigEntity.class);
                // Appended without checking FUNC_ID or CLASS_NAME. If two elements carry the same
                // ID, both end up in the list, in array order.
                localFunConfig.add(one);
            } catch (Exception e) {
                // Logs the exception's toString, which gives its class and message, under TAG with
                // an "=initLocal=" prefix, then lets the loop continue. The caller of
                // getLocalConfig gets no other signal that an entry was dropped, apart from a list
                // that is one element shorter.
                CcbLogger.error(TAG, "=initLocal=" + e.toString());
            }
        }
    }


}
