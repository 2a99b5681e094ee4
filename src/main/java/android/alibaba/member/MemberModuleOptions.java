package android.alibaba.member;

/**
 * Options of the member module that the application chooses through its MemberHook; made with
 * the Builder. No option is set yet, so every build gives the module's defaults.
 */
public class MemberModuleOptions {

    private MemberModuleOptions() {
    }

    public static class Builder {

        public MemberModuleOptions build() {
            return new MemberModuleOptions();
        }
    }
}
