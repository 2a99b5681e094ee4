package android.alibaba.inquirybase.pojo;

import java.util.List;

/**
 * Result of the serious inquiry check: the rules the messages hit.
 */
public class AlgorithmData {

    public String algo_uuid;

    public List<RuleHitted> rules_hitted;

    public static class RuleHitted {
        public String result;
    }
}
