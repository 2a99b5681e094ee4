/*
 * Shows a group's QR code screen and lets the user share or save it. The launching intent supplies
 * the user context, group code and manage type; a group-info query then fills in the name, icon
 * and id on the main thread and builds the code bitmap from a link cached in preferences for that
 * group code. If no usable cached link exists, a progress dialog is shown and a fresh link is
 * requested from the group service, cached, saved as an image and displayed. The share action
 * stays disabled until a bitmap is on screen; pressing it first offers a plugged-in advice the
 * saved file, otherwise it opens a dialog whose one item saves a snapshot of the info layout.
 */
package com.alibaba.taobaotribe.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.pointcuts.CustomShareTribeQrCodeAdvice;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.extend4qn.mtop.AmpGroupQRCodeListener;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.service.MessageGroupService;
import com.taobao.xcode.szxing.WriterException;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.List;

public class TbTribeQRCodeActivity extends TbTribeBaseActivity {

    private final static String TAG = "TribeQRCodeActivity";

    /**
     * Full path of the saved code image; it is set in the same step that produces the bitmap,
     * before the share action is enabled, so the advice never sees it unset through that button.
     */
    private String mQRLocalPath;
    /**
     * Link the bitmap is built from, cached under "tribe_qrcode_link" plus the group code, so each
     * group keeps its own link.
     */
    private String mQRLink;
    private String mCcode;
    private String mGroupName;
    private ImageView mQRCodeView;
    private View mTribeInfoView;
    /**
     * A non-null value is what lets the save item in the dialog do anything.
     */
    private Bitmap mQRCodeBitmap;
    /**
     * Captured once on the first save and reused afterwards, so later saves write that first
     * snapshot of the layout.
     */
    private Bitmap mTribeInfoBitmap;
    /**
     * Compared against "main_tribe" only to pick which click event is tracked.
     */
    private String mManageType;


    private Group mGroup;
    private CoProgressDialog mProgressBar;
    private UserContext mUserContext;
    /**
     * Created with the activity, so posts run on the thread that constructed it.
     */
    private Handler handler = new Handler();
    private MessageGroupService mGroupService;

    private CoTitleBar coTitleBar;
    TextAction textAction;

    /**
     * Assigned after init(), but only read inside the share click handler, which cannot fire
     * before onCreate finishes.
     */
    private Advice mAdvice;
    public final static String appKey = "YOUR_APP_KEY";

    static {
        ReportUtil.by(-294320654);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_tribe_chatting_room_qrcode);
        setTitleTheme();
        init();
        mAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.TRIBE_QRCODE_POINTCUT, this);

    }

    private void init() {
        Intent intent = getIntent();
        mUserContext = intent.getParcelableExtra("user_context");
        // Without a user context nothing is queried and no views or actions are bound, so the
        // screen keeps only its layout and title theme.
        if (mUserContext == null)
            return;
        mCcode = intent.getStringExtra("group_ccode");
        mManageType = intent.getStringExtra("tribe_manage_type");

        mGroupService = ((AmpManager)mUserContext.getIMCore().getAmpSdkBridge().getAmpSdkMgrInstance()).getGroupService();
        mGroupService.queryGroupInfo(mCcode, new MessageGroupInfoListener() {
            @Override
            public void onGetGroupInfoSuccess(final List<Group> groups) {
                // Exactly one group is required; a null, empty or multi-entry result leaves the
                // screen empty and share disabled, as does the failure callback.
                if(groups != null && groups.size() == 1){
                    mGroup = groups.get(0);
                    // Falls back to the dynamic name when the group has no explicit name.
                    mGroupName = TextUtils.isEmpty(mGroup.getName()) ? mGroup.getDynamicName() : mGroup.getName();
                    // The query callback may arrive off the main thread, so view updates are
                    // posted to the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initTribeInfo();
                            Bitmap bitmap = getTribeQRCode();
                            if(bitmap != null){
                                mQRCodeBitmap = bitmap;
                                mQRCodeView.setImageBitmap(mQRCodeBitmap);
                                // A null bitmap means a network request is now in flight, and
                                // GenQRCodeBitmap enables the action itself when it completes.
                                textAction.setEnabled(true);
                            }
                        }
                    });
                }
            }
            @Override
            public void onGetGroupInfoFailed(String code, String msg) {

            }
        });

        YWTitleViewTool.initSystemBarForActivity(null,this,mUserContext);

        setBackListener();
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        TextView text = (TextView) findViewById(R.id.tribe_qrcode_desc);

        coTitleBar.setTitle(getString(R.string.aliyw_tribe_qrcode));
        text.setText(this.getResources().getString(R.string.aliyw_tribe_tribe_qrcode_tip));

        textAction = new TextAction(R.string.share);
        coTitleBar.addRightAction(textAction);
        // Kept disabled until a QR bitmap is displayed, so share is never offered without an
        // image.
        textAction.setEnabled(false);
        textAction.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if ("main_tribe".equals(mManageType)) {
                    UTWrapper.controlClick("", "page_groupsetup_shareqrcode");
                } else {
                    UTWrapper.controlClick("", "page_subgroupsetup_shareqrcode");
                }
                // The advice gets the first chance; returning true means it handled sharing and
                // the save dialog is skipped.
                if (mAdvice instanceof CustomShareTribeQrCodeAdvice && ((CustomShareTribeQrCodeAdvice)mAdvice).onClickShare(mUserContext, "file://localpath=" + mQRLocalPath)){
                    return;
                }
                // onCreateDialog ignores this id and always builds the same save dialog.
                showDialog(R.id.title_button);
            }
        });

        mProgressBar = new CoProgressDialog(this);
        mProgressBar.setMessage(this.getResources().getString(R.string.aliwx_loading));
        mQRCodeView = (ImageView) findViewById(R.id.qrcode_image);
        mTribeInfoView = findViewById(R.id.tribe_qrcode_layout);
    }


    /**
     * Relies on mGroup being set, which holds because it is only called after a successful
     * single-group query.
     */
    private void initTribeInfo() {
        ((TextView) findViewById(R.id.tribe_name_tv)).setText(mGroupName);
        CeHeadImageView headImageView = (CeHeadImageView) findViewById(R.id.tribe_icon_iv);
        YWImageLoadHelper helper = new YWImageLoadHelper(this, headImageView);
        helper.setDefaultImageResource(R.drawable.aliwx_tribe_head_default);
        if(mGroup != null) {
            helper.setImageUrl(mGroup.getHeadUrl());
        }

        ((TextView) findViewById(R.id.tribeid_tv)).setText(this.getResources().getString(R.string.tribe_qrcode_tribeid) + mGroup.getGroupId());
    }

    private Bitmap getTribeQRCode() {
        // An empty or missing cached link goes straight to a network request.
        mQRLink = IMPrefsTools.getStringPrefs(this, "tribe_qrcode_link" + mCcode);
        if (!TextUtils.isEmpty(mQRLink)) {
            Bitmap bitmap;
            try {
                bitmap = QRCodeWriter.d(mQRLink, 400);
                // A null bitmap, like a WriterException, falls through to requesting a new link.
                if (bitmap != null) {
                    String imageName = "AmpTribeQRcode_" + mCcode + ".jpg";
                    File imageFile = new File(StorageConstant.getFilePath(), imageName);
                    // An older copy under the same name is removed before the image is written
                    // again.
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    IMImageUtils.saveImageToAlbum(this, StorageConstant.getFilePath(),
                            imageName, bitmap);
                    // Rebuilt from the same directory and file name that were just written, for
                    // use by the share advice.
                    mQRLocalPath = StorageConstant.getFilePath() + File.separator + imageName;
                    return bitmap;
                }
            } catch (WriterException e1) {
                // fall through and request a new QR code link
            }
        }
        // Reached when the cache is empty or unusable; returning null tells the caller the display
        // will be filled in asynchronously.
        mProgressBar.show();
        GenQRCodeBitmap();
        return null;
    }

    private void GenQRCodeBitmap() {
        // The request needs the group owner's id, taken from the group fetched earlier.
        mGroupService.requestGroupQRCode(mCcode, mGroup.getOwnerId(), new AmpGroupQRCodeListener() {
            @Override
            public void onSuccess(String s, String s1) {
                // The second callback argument is the link; an empty one is treated as a failure
                // with the network toast.
                if (!TextUtils.isEmpty(s1)) {
                    Bitmap bitmap;
                    try {
                        mQRLink = s1;
                        bitmap = QRCodeWriter.d(mQRLink, 400);
                        // Dismissed before the null check, so a null bitmap ends the wait with
                        // neither image nor toast.
                        mProgressBar.dismiss();
                        if (bitmap != null) {
                            String imageName = "AmpTribeQRcode_" + mCcode + ".jpg";
                            IMImageUtils.saveImageToAlbum(TbTribeQRCodeActivity.this, StorageConstant.getFilePath(),
                                    imageName, bitmap);
                            mQRLocalPath = StorageConstant.getFilePath() + File.separator + imageName;
                            mQRCodeBitmap = bitmap;
                            // The link is cached only after a bitmap was built from it, so the
                            // next visit can use the cached path.
                            IMPrefsTools.setStringPrefs(TbTribeQRCodeActivity.this, "tribe_qrcode_link" + mCcode, mQRLink);
                            // The answer may come on the request's thread, so the code is
                            // shown from the main looper.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mQRCodeView.setImageBitmap(mQRCodeBitmap);
                                    textAction.setEnabled(true);
                                }
                            });
                        }
                    } catch (WriterException e) {
                        mProgressBar.dismiss();
                        IMNotificationUtils.getInstance().showToast(TbTribeQRCodeActivity.this,
                                TbTribeQRCodeActivity.this.getString(R.string.net_not_work_well));
                    }
                } else {
                    mProgressBar.dismiss();
                    IMNotificationUtils.getInstance().showToast(TbTribeQRCodeActivity.this,
                            TbTribeQRCodeActivity.this.getString(R.string.net_not_work_well));
                }
            }

            @Override
            public void onError(String s, String s1) {
                mProgressBar.dismiss();
                // Shows the message supplied by the failed request.
                IMNotificationUtils.getInstance().showToast(TbTribeQRCodeActivity.this, s1);
            }
        });
    }

    /**
     * Saves a snapshot of the whole info layout (name, icon, id and code), under a different file
     * name from the image kept for sharing.
     */
    private void saveQRCode() {
        if (mTribeInfoBitmap == null) {
            mTribeInfoBitmap = IMImageUtils.convertViewToBitmap(mTribeInfoView);
        }
        boolean success = IMImageUtils.saveImageToAlbum(TbTribeQRCodeActivity.this,
                StorageConstant.getFilePath(),
                "TribeQRcode" + mCcode + ".jpg", mTribeInfoBitmap);
        if (success) {
            // The success toast appends the save directory so the user knows where the file went.
            Toast.makeText(TbTribeQRCodeActivity.this, this.getResources().getString(R.string.aliwx_image_saved)
                    + StorageConstant.getFilePath(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(TbTribeQRCodeActivity.this, this.getResources().getString(R.string.aliyw_chat_image_save_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        final String[] items;
        // Only one item exists, so index 0 is the only selection that can do anything.
        items = new String[]{getString(R.string.tribe_qrcode_save)};

        final WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
        builder.setTitle(R.string.aliyw_tribe_qrcode);
        builder.setItems(items, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                if (arg1 == 0) {
                    // Saving needs a displayed code; without one the dialog just closes.
                    if (mQRCodeBitmap != null) {
                        saveQRCode();
                    }
                }
                dialog.dismiss();
            }

        }).setNegativeButton(this.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 0)
            return;

        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null)
            return;

    }

}
