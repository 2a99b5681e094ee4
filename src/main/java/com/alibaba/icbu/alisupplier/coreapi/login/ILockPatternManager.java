/*
 * Deprecated holder of intent-parameter and preference-key constants for the lock pattern; it
 * declares no methods, and every field is a constant.
 */
package com.alibaba.icbu.alisupplier.coreapi.login;

@Deprecated
public interface ILockPatternManager {
    public static final String PARAM_FROM = "from";
    /**
     * 3 * 60 * 60 * 1000 is 10,800,000 milliseconds, three hours; the product fits in int before
     * widening to long.
     */
    public static final long PATTERN_COMPARE_EXPIRED_TIME = 3 * 60 * 60 * 1000;
    public final String PREF_FILE_KEY_LP_HAS_SET = "lp_has_set_";
    public final String PREF_FILE_KEY_LP_LAST_COMPARED_TIME = "lp_lst_comp_t_";
    public final String PREF_FILE_KEY_LP_TRY_NUM = "lp-try-num";
    /**
     * 图案错误是否需要解锁用户
     */
    String KEY_NEED_LOCK_GUESTURE = "key_need_lock_guesture";
    String KEY_USE_CURRENT_ACCOUNT = "k_uca";

    String KEY_ACCOUNT_ID = "key_account_id";
}
