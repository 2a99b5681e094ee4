/*
 * Turns each server list used by the transfer option pickers into TransferOptionsBaseData rows.
 * Each row carries a type code that says which item field is filled: 1 payee type, 2 payee, 3 bank
 * account, 4 subsidiary. BizTransfer.getListPayeeType calls one method per selector value on a
 * fresh handler, and each method returns null when its input list is null.
 */
package android.alibaba.onetouch.funds.transfer.sdk.biz;

import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListPayee;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListPayeeType;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.ListSubsidiary;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.PayeeAccounts;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferOptionsBaseData;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Has no fields, so each method's result depends only on its arguments.
 */
public class TransferOptionsDataHandler {
    //收款人类别
    public ArrayList<TransferOptionsBaseData> handlerListPayeeTypeData(ArrayList<ListPayeeType> listPayeeTypes){
        // An empty input gives an empty, non-null result, and rows keep the input order.
        ArrayList<TransferOptionsBaseData> data = new ArrayList<TransferOptionsBaseData>();
        if(listPayeeTypes == null){
            data = null;
        } else {
            for (int i = 0; i < listPayeeTypes.size(); i++){
                TransferOptionsBaseData baseData = new TransferOptionsBaseData();
                baseData.type = 1;
                baseData.payeeTypeItem = listPayeeTypes.get(i);
                data.add(baseData);
            }

        }

        return data;
    }

    //与类别相关的收款人
    public ArrayList<TransferOptionsBaseData> handlerListPayeeData(ArrayList<ListPayee> payeeLists){
        // Each payee becomes one type-2 row in input order; an empty input gives an empty list.
        ArrayList<TransferOptionsBaseData> data = new ArrayList<TransferOptionsBaseData>();
        if(payeeLists == null){
            data = null;
        } else {

            for (int i = 0; i < payeeLists.size(); i++){
                TransferOptionsBaseData baseData = new TransferOptionsBaseData();
                baseData.type = 2;
                baseData.payeeItem = payeeLists.get(i);
                data.add(baseData);
            }

        }

        return data;
    }

    //收款人下可显示的银行账户
    public ArrayList<TransferOptionsBaseData> handlerListAccountsData(String name, ArrayList<ListPayee> lists){
        ArrayList<TransferOptionsBaseData> data = new ArrayList<TransferOptionsBaseData>();
        if(lists == null){
            data = null;
        } else {
            ArrayList<PayeeAccounts> accountsBeanList = new ArrayList<PayeeAccounts>();

            // Scans every payee with a case-sensitive equals on payeeName; if several payees share
            // the name, the last match supplies the accounts.
            for(int j= 0; j < lists.size(); j++){
                if(lists.get(j).payeeName.equals(name)){
                    accountsBeanList = lists.get(j).accounts;
                }
            }

            // Returns null when no payee matched or the matched payee has no accounts. For
            // example, three accounts where one has an empty bankId give a two-row list, and if
            // every account lacks a bankId the list is empty but non-null.
            if( accountsBeanList != null && accountsBeanList.size() > 0){

                for (int i = 0; i < accountsBeanList.size(); i++) {
                    TransferOptionsBaseData baseData = new TransferOptionsBaseData();
                    baseData.type = 3;
                    baseData.accountItem = accountsBeanList.get(i);

                    //跳过没有 bankId 的账户
                    if(!TextUtils.isEmpty(baseData.accountItem.bankId)){
                        data.add(baseData);
                    }
                }

            } else {
                data = null;
            }
        }

        return data;
    }

    //出款可用的公司账户
    public ArrayList<TransferOptionsBaseData> handlerListCompanyData(ArrayList<ListSubsidiary> list){
        // Same shape as the other converters, with each subsidiary row tagged with type 4 in input
        // order.
        ArrayList<TransferOptionsBaseData> data = new ArrayList<TransferOptionsBaseData>();
        if(list == null){
            data = null;
        } else {

            for (int i = 0; i < list.size(); i++){
                TransferOptionsBaseData baseData = new TransferOptionsBaseData();
                baseData.type = 4;
                baseData.subsidiaryItem = list.get(i);
                data.add(baseData);
            }

        }

        return data;
    }
}
