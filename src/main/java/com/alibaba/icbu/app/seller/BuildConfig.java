package com.alibaba.icbu.app.seller;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.alibaba.icbu.app.seller";
	public static final String META_CHANNEL = "700159";
	public static final String BUILD_TYPE = "release";
	public static final String aoneProjectId = "-";
	public static final String aoneName = "-";
	public static final String testLongNick = "-";
	public static final String testPwd = "-";
	public static final String buildIdentity = "normal";
	public static final String testType = "-";
	public static final boolean enableClassModifier = true;
	public static final String MUPP_BUILD_TIME = "2026-06-03 15:21:05:291";
	public static final String VERSION_NAME = "11.41.0";
	public static final int VERSION_CODE = 114100;
	public static final String SHORT_COMMITID = "e7756a0";
	public static final String MUPP_BUILD_ID = "103819194";
	public static final boolean IS_SUPPORT_HMS = true;
	public static final boolean IS_AAB = false;
	public static final String GIT_CURRENT_USER = "build_account";
	public static final String GIT_BRANCH = "release/11.41.0";
	public static final String SUBVERSION = "fastjson:1.1.76.android_noneautotype\nut-analytics:6.5.12.34\nut-abtest:2.13.3\nutdid4all:2.3.5.4-compliance\nNirvanaCoreCompiler:4.1.2.1\nsecurityguardsdk:6.7.260202-preInstall\nsecuritybody:6.7.250301-preInstall\ncompatible:6.5.9-preInstall\nsecurityguardaccsadapter:2.2.0\nsgmiddletier:6.7.250301-preInstall\nAliSourcingSupport:4.2.3.77\nDataPhant:1.1.1.11\nAliSourcingScanSdk:4.1.2.7\nAliSupplierContainer:4.1.1.15\nAliSupplierLanguage:1.3.1.7\nAliSourcingTeldrassilBase:4.1.1.2\nAliSourcingAccsBase:4.1.2.1\nAliSourcingAccs:4.1.3.1\nNirvanaExtGraph:4.2.3.2\nNirvanaCoreImageLoader:4.1.3.17\nAliSourcingImageBase:4.1.3.8\nAliSourcingImage:4.1.3.11\nAliSupplierBizBase:1.4.1.17\nAliSourcingTaopai:1.0.2.73\nAliSourcingHybridBase:4.1.2.114\nAliSourcingHybrid:4.1.4.69\nAliSourcingOCR:4.0.1.30\nNirvanaDevice:4.1.2.10\nAliSourcingSubtitle:1.1.1.3\nNirvanaOrange:4.1.3.2\nAliSourcingABTest:4.1.1.5\nAliSourcingI18NBase:4.2.0.6\nAlibabaSupplierMember:1.2.1.127\naliusersdk:4.6.4.34\naliusersdk_ocean:4.6.4.34\nlogin4android_session:4.6.4.34\nlogin4android_sdk:4.6.4.34\naliusersdkui_icbu:4.6.4.34\nsns4android:4.6.4.34\nAliSourcingBaseModule:4.2.2.28\nAliSourcingMetaPage:1.1.2.4-nojsi\nNirvanaBlockDetector:1.1.0.1\nAliSupplierAlivePush:1.2.2.52\nNirvanaFeedback:4.1.1.1\nAliSourcingNordrassil:7.0.201\nDarnassus:2.0.44-asca\nAlibabaSupplierBizSearch:1.3.1.1\nalisuppliermtopfly:1.2.10\nprivetec:4.4.1.188\nPriveTecBase:1.1.2.5\nNirvanaCacheFile:4.1.0.0\napplicationmonitor:2.8.12.1-aidc\napplication_common:2.3.4.1-aidc\nalihadeviceevaluator:1.0.3.16\nTBSpeedSDK:1.3.1.163\napplicationmonitor_impl:2.20.25.3-aidc\napplicationmonitor_compose:2.14.15.1-aidc\napplicationmonitor_interface:2.5.4.1-aidc\napplicationmonitor_runtime:0.1.4.1-aidc\nphenix_lifecycle_sdk:1.0.1.1\nnetwork_lifecycle:1.0.1.10\nfulltrace:1.0.3.13\ndatahub:1.0.0.25\ntbrest:1.1.0.40\ntaobao_tlog:3.3.2.0\ntlog_protocol:3.0.0.31\ntlog_message_accs:3.1.1.0\ntlog_uploader_arup:3.1.0.6\nAliHALogEngine:2.1.1.1-exclude-zstd\ntlog_adapter:3.2.0.2\nuploader_export:3.1.4.8\nuploader_implement:3.1.4.8\nuploader_portal:3.1.4.8\ndw_interactive_sdk:2.9.0.26-icbu\ndw_interactive_adapter:2.9.0.26-icbu\nAliSupplierBoot:1.2.1.1\nAliSourcingImCommon:4.9.5.35\nAliSourcingHermes:4.10.8.16\nAliSupplierHermes:1.8.5.41\nAliSupplierCorePlugin:1.3.2.2\nAliSourcingTrack:4.1.1.9\nAliSourcingPowerMsgBridge:4.1.1.19\nNirvanaCoreAsync:4.1.2.7\nNirvanaCoreDPL:4.1.3.1\nNirvanaCoreNetwork:4.1.2.35\nAlibabaSupplierKit:1.3.1.9\nbiz_mc:1.3.0.11\nbiz_desktop:10.80.154\nAiAlert:1.0.8\nThalloFileTransport:4.1.1.3\nThalloFileTransportBase:4.1.1.3\nASTangoService:4.8.6.15\nNirvanaCoreBus:4.1.3.9\nAliSourcingAttachManager:4.1.2.1\nNirvanaCoreAnnotation:4.1.2.4\nNirvanaCache:4.1.1.2\nrichtexteditor:1.2.1.9\nAlibabaSupplierPoplayer:1.1.1.6\nAliSupplierCommonUtils:1.1.0.4\nAliSupplierDai:1.1.0.1\nNirvanaCoreCompat:1.1.1.3\nAliSourcingPrivacyBase:1.1.1.1\napreferences:0.1.2\nAliSourcingNotificationBase:4.1.1.1\nNirvanaCoreMedia:4.1.0.5\nNirvanaUtils:4.1.2.13\nNirvanaFreeBlock:4.1.3.1\nAliSourcingSSE:1.1.0.10\nAliSourcingMedia:3.2.2.121\ndinamic:4.1.38.0-icbu2\nAliSourcingWebServer:1.0.2.5\nAliSourcingHermesMedia:1.1.0.15\nAliSourcingHermesMediaBase:1.1.1.2\nAliSourcingAiSdkBase:1.1.2.17\nAliSourcingAiSdk:1.1.2.8\nAliSourcingAiUiSdk:1.1.1.12\n";
}
