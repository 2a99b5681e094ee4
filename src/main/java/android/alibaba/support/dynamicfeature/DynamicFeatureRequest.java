/*
 * Holds the settings for one request to install dynamic feature modules or language packs: the
 * mode, module names, language codes, listener, cancel and confirmation flags, target schema and
 * args, the activity used for navigation, and lazily created tracking info. newBuilder creates a
 * single request up front and returns an anonymous Builder whose setters write straight into that
 * instance, so build() hands back the same object. Language codes always pass through
 * formatLanguageCode, and the add methods skip duplicates. isRequestValid and isMultiModuleInstall
 * read both list sizes, so neither list may be null when they are called.
 */
package android.alibaba.support.dynamicfeature;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class DynamicFeatureRequest {

    public enum DynamicRequestMode {
        ASYNC_REQUEST,
        DEFERRED_REQUEST,
        BLOCK_REQUEST,
    }

    /**
     * Stays DEFERRED_REQUEST unless setRequestMode replaces it.
     */
    private DynamicRequestMode requestMode = DynamicRequestMode.DEFERRED_REQUEST;

    /**
     * Kept in insertion order, and addRequestModule keeps it free of duplicates. setRequestModules
     * stores the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    private List<String> requestModules = new ArrayList<>();

    /**
     * Holds codes already mapped by formatLanguageCode. setLanguages swaps in a new list rather
     * than clearing this one.
     */
    private List<String> requestLanguages = new ArrayList<>();

    private DynamicFeatureListener updatedListener;

    private boolean isIgnoreUserConfirmation = true;

    private boolean isAutoInitWhenSuccess = false;

    private boolean isCancelCurrent = false;

    private boolean isCancelAll = false;

    private String targetSchema = "";

    private Bundle targetArgs = null;

    //用于页面跳转
    private Activity currentActivity = null;

    // 立即拉起安装
    private boolean isImmediatelyRequest = false;

    /**
     * Defaults to true, unlike the other boolean flags apart from isIgnoreUserConfirmation.
     */
    private boolean isAutoFallbackDeferredInstall = true;

    /**
     * Stays null until setBlockInstallFinishType parses a name into it.
     */
    private DynamicFeatureLoadingActivity.FinishType finishType = null;

    /**
     * Package-private and starts at 5. This class has no accessor for it, so it is read and
     * written only by code in this package.
     */
    int immediatelyRequestRetryCount = 5;

    /**
     * These three package-private flags start false and have no accessors in this class.
     */
    boolean isFromBlockInstall = false;

    boolean isRepeatRequest = false;

    boolean isRepeatFromImmediatelyRequest = false;

    /**
     * Created on first use by getTrackInfo.
     */
    private DynamicFeatureTrackInfo trackInfo = null;

    public DynamicFeatureRequest(){

    }


    /**
     * "zh-Hans" in any letter case, e.g. "ZH-HANS", becomes "zh". Every other value passes through
     * unchanged, including null, because equalsIgnoreCase(null) returns false.
     */
    private String formatLanguageCode(String languageCode){
        String targetCode = "zh-Hans".equalsIgnoreCase(languageCode)?"zh":languageCode;
        return targetCode;
    }

    public static DynamicFeatureRequest.Builder newBuilder(){
        DynamicFeatureRequest featureRequest = new DynamicFeatureRequest();
        // Each override captures featureRequest and returns this, so calls chain and all of them
        // modify the one request.
        DynamicFeatureRequest.Builder builder = new Builder() {
            @Override
            public Builder addLanguage(String language) {
                featureRequest.addLanguageCode(language);
                return this;
            }

            @Override
            public Builder addRequestModuleName(String moduleName) {
                featureRequest.addRequestModule(moduleName);
                return this;
            }

            @Override
            public Builder autoFallbackDeferredInstall(boolean isAuto) {
                featureRequest.setAutoFallbackDeferredInstall(isAuto);
                return this;
            }

            @Override
            public Builder autoInitWhenSuccess(boolean isAuto) {
                featureRequest.setAutoInitWhenSuccess(isAuto);
                return this;
            }

            // Returns the captured instance rather than a copy. Calling build twice yields the
            // same object, and builder calls made after build still change it.
            @Override
            public DynamicFeatureRequest build() {
                return featureRequest;
            }

            @Override
            public Builder cancelAll(boolean isCancelAll) {
                featureRequest.setCancelAll(isCancelAll);
                return this;
            }

            @Override
            public Builder cancelCurrent(boolean isCancelCurrent) {
                featureRequest.setCancelCurrent(isCancelCurrent);
                return this;
            }

            @Override
            public Builder ignoreUserConfirmation(boolean isIgnoreUserConfirmation) {
                featureRequest.setIgnoreUserConfirmation(isIgnoreUserConfirmation);
                return this;
            }

            @Override
            public Builder setBlockInstallFinishType(String finishTypeName) {
                featureRequest.setBlockInstallFinishType(finishTypeName);
                return this;
            }

            @Override
            public Builder setCurrentActivity(Activity activity) {
                featureRequest.setCurrentActivity(activity);
                return this;
            }


            @Override
            public Builder setImmediatelyRequest(boolean isImmediatelyRequest) {
                featureRequest.setImmediatelyRequest(isImmediatelyRequest);
                return this;
            }

            @Override
            public Builder setLanguage(String language) {
                featureRequest.setLanguageCode(language);
                return this;
            }

            @Override
            public Builder setLanguages(List<String> languages) {
                featureRequest.setLanguages(languages);
                return this;
            }

            @Override
            public Builder setListener(DynamicFeatureListener listener) {
                featureRequest.setUpdatedListener(listener);
                return this;
            }

            @Override
            public Builder setRequestMode(DynamicRequestMode requestMode) {
                featureRequest.setRequestMode(requestMode);
                return this;
            }

            @Override
            public Builder setRequestModules(List<String> moduleNames) {
                featureRequest.setRequestModules(moduleNames);
                return this;
            }

            @Override
            public Builder setTargetArgs(Bundle args) {
                featureRequest.setTargetArgs(args);
                return this;
            }

            @Override
            public Builder setTargetSchema(String schema) {
                featureRequest.setTargetSchema(schema);
                return this;
            }
        };
        return builder;
    }

    /**
     * The duplicate check runs after mapping. For example, adding "zh-Hans" and then "zh" leaves a
     * single entry "zh".
     */
    public void addLanguageCode(String languageCode){
        String targetLanguageCode = formatLanguageCode(languageCode);
        if(!requestLanguages.contains(targetLanguageCode)) {
            this.requestLanguages.add(targetLanguageCode);
        }
    }

    /**
     * Recreates the list if setRequestModules stored null, then appends only names not already
     * present according to equals.
     */
    public void addRequestModule(String moduleName){
        if(requestModules==null){
            requestModules = new ArrayList<>();
        }
        if(!requestModules.contains(moduleName)) {
            this.requestModules.add(moduleName);
        }
    }

    /**
     * Creates the info on the first call and returns that same object on every later call.
     */
    public DynamicFeatureTrackInfo getTrackInfo() {
        if(trackInfo==null){
            trackInfo = new DynamicFeatureTrackInfo();
        }
        return trackInfo;
    }

    /**
     * Clears and then adds, so the list holds exactly one mapped code afterwards.
     */
    public void setLanguageCode(String languageCode){
        String targetLanguageCode = formatLanguageCode(languageCode);
        this.requestLanguages.clear();
        this.requestLanguages.add(targetLanguageCode);
    }

    /**
     * A null or empty argument leaves an empty list. Otherwise each entry goes through
     * addLanguageCode, so ["zh-Hans", "zh", "en"] becomes ["zh", "en"].
     */
    public void setLanguages(List<String> languages) {
        requestLanguages = new ArrayList<>();
        if(languages!=null && languages.size()>0){
            for(String language:languages){
                addLanguageCode(language);
            }
        }
    }


    public void setAutoFallbackDeferredInstall(boolean isAutoFallbackDeferredInstall) {
        this.isAutoFallbackDeferredInstall = isAutoFallbackDeferredInstall;
    }

    public void setBlockInstallFinishType(String finishType) {
        this.finishType = DynamicFeatureLoadingActivity.FinishType.parse(finishType);
    }

    public void setAutoInitWhenSuccess(boolean autoInitWhenSuccess) {
        isAutoInitWhenSuccess = autoInitWhenSuccess;
    }

    public DynamicFeatureLoadingActivity.FinishType getBlockInstallFinishType() {
        return finishType;
    }

    /**
     * True as soon as at least one language code is present, whether or not modules were also
     * requested.
     */
    public boolean isLanguageInstall(){
        return requestLanguages.size()>0;
    }

    public boolean isAutoFallbackDeferredInstall() {
        return isAutoFallbackDeferredInstall;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns the live internal list, so changes made by the caller alter this request.
     */
    public List<String> getLanguages() {
        return requestLanguages;
    }

    public void setCancelAll(boolean cancelAll) {
        isCancelAll = cancelAll;
    }

    public void setCancelCurrent(boolean cancelCurrent) {
        isCancelCurrent = cancelCurrent;
    }

    public boolean isAutoInitWhenSuccess() {
        return isAutoInitWhenSuccess;
    }

    public boolean isCancelCurrent() {
        return isCancelCurrent;
    }

    public boolean isCancelAll() {
        return isCancelAll;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public DynamicRequestMode getRequestMode() {
        return requestMode;
    }

    /**
     * Returns the stored list itself, which may be the list the caller passed to
     * setRequestModules.
     */
    public List<String> getRequestModules() {
        return requestModules;
    }

    public boolean isImmediatelyRequest() {
        return isImmediatelyRequest;
    }

    public void setImmediatelyRequest(boolean immediatelyRequest) {
        isImmediatelyRequest = immediatelyRequest;
    }

    public Bundle getTargetArgs() {
        return targetArgs;
    }

    public String getTargetSchema() {
        return targetSchema;
    }

    public void setRequestMode(DynamicRequestMode requestMode) {
        this.requestMode = requestMode;
    }

    public void setRequestModules(List<String> modules) {
        this.requestModules = modules;
    }

    public DynamicFeatureListener getUpdatedListener() {
        return updatedListener;
    }

    public void setUpdatedListener(DynamicFeatureListener updatedListener) {
        this.updatedListener = updatedListener;
    }

    /**
     * True only when there is more than one language or more than one module. One language plus
     * one module, e.g. ["en"] and ["base"], gives false.
     */
    public boolean isMultiModuleInstall(){
        if(requestLanguages.size()>1 || requestModules.size()>1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Valid when at least one language or one module is requested; both lists must be non-null
     * here.
     */
    public boolean isRequestValid(){
        return requestLanguages.size()>0 || requestModules.size()>0;
    }

    public void setTargetArgs(Bundle targetArgs) {
        this.targetArgs = targetArgs;
    }

    public void setTargetSchema(String targetSchema) {
        this.targetSchema = targetSchema;
    }

    public boolean isIgnoreUserConfirmation() {
        return isIgnoreUserConfirmation;
    }

    public void setIgnoreUserConfirmation(boolean ignoreUserConfirmation) {
        isIgnoreUserConfirmation = ignoreUserConfirmation;
    }

    /**
     * Every method except build returns the builder, so calls can be chained before a final
     * build().
     */
    public interface Builder{
        Builder addLanguage(String language);

        Builder addRequestModuleName(String moduleName);

        Builder autoFallbackDeferredInstall(boolean isAuto);

        Builder autoInitWhenSuccess(boolean isAuto);

        Builder cancelAll(boolean isCancelAll);

        Builder cancelCurrent(boolean isCancelCurrent);

        Builder ignoreUserConfirmation(boolean isIgnoreUserConfirmation);

        Builder setBlockInstallFinishType(String finishTypeName);

        Builder setCurrentActivity(Activity activity);

        Builder setImmediatelyRequest(boolean isImmediatelyRequest);

        Builder setLanguage(String language);

        Builder setLanguages(List<String> languages);

        Builder setListener(DynamicFeatureListener listener);

        Builder setRequestMode(DynamicRequestMode requestMode);

        Builder setRequestModules(List<String> moduleNames);

        Builder setTargetArgs(Bundle args);

        Builder setTargetSchema(String schema);

        DynamicFeatureRequest build();
    }
}
