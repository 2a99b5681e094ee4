package com.alibaba.icbu.alisupplier.aialert.ai.data

enum class OpenStatus {
    NO_ORDER,//无订单
    TO_BE_PAYMENT,//待付款
    TO_BE_SET,//待设置
    TO_BE_OPENED,//待开通
    TO_AGREE_CONTRACT,//待同意合同
    SERVICING,//服务中
    NO_REMAIN_COST,//无剩余费用
    /**
     * Unknown status; used for anything not listed above.
     */
    OTHER,// 未知

}
