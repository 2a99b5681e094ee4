/*
 * Shows each attachment that is not an image or media file as a row with icon, name and size, and
 * opens it in a browser on tap after a virus check. init asks the file service for the virus
 * levels of all items, and buildViews inflates one row per item. A tap either goes straight to
 * validateVirus or is handed to the pre-click listener as a deferred action. validateVirus uses
 * the item's action and hasPassed values to decide whether to open, warn or block.
 */
package com.alibaba.icbu.app.seller.ui.attachment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.WarningDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.FileHelper;
import com.alibaba.intl.android.attach.pojo.Attachment;
import com.alibaba.intl.android.attach.service.AppFileService;

import java.util.List;

public class FileAttachmentLayout implements AttachmentLayout {
    private Activity activity;
    private List<AttachmentItem> items;
    private LayoutInflater inflater;
    private AttachPreClickListener listener;

    @Override
    public void init(Activity activity, List<AttachmentItem> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity.getApplicationContext());
        // The virus-level request runs only for a non-empty list and only when the activity is an
        // ActivityParentSecondary, which the service call takes as its first argument.
        if (items != null && !items.isEmpty() && activity instanceof ActivityParentSecondary) {
        	Attachment[] list = new Attachment[items.size()];
        	AppFileService.getInstance()
        		.requestAttachmentVirusLevel((ActivityParentSecondary)activity, 
        				MemberInterface.getInstance().getCurrentAccountAlid(), 
        				MemberInterface.getInstance().getCurrentAccountAccessToken(), 
        				null, null, items.toArray(list));
        }
    }

    @Override
    public void deInit() {
        activity = null;
    }

    @Override
    public void buildViews(ViewGroup root) {
        for (final AttachmentItem item : items) {
            root.addView(createAttachmentView(root, item));
        }
    }

    private View createAttachmentView(ViewGroup root, final AttachmentItem item) {
    	// for UT, record virus level and validate result
    	MonitorTrackInterface.getInstance()
    		.sendCustomEvent("virus_status", new TrackMap("status", item.action)
    		.addMap("passed", String.valueOf(item.hasPassed)));
    	
        View view = inflater.inflate(R.layout.attachment_file, root, false);

        ImageView fileIcon = (ImageView) view.findViewById(R.id.icon);
        TextView filename = (TextView) view.findViewById(R.id.filename);
        TextView fileSize = (TextView) view.findViewById(R.id.file_size);

        fileIcon.setImageResource(FileHelper.getFileIcon(FileHelper.getExtension(item.filename)));

        filename.setText(item.filename);
        fileSize.setText(FileHelper.getLengthFloatString(item.size));

        final String url = item.url;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the tap is only announced; the listener decides whether to
                // run doAction, which performs the same check as the direct path.
                if (listener != null) {
                    listener.onClick(v, new ClickAction() {
                        @Override
                        public int getType() {
                            return AttachmentPreviewer.TYPE_FILE;
                        }

                        @Override
                        public void doAction() {
                            validateVirus(item);
                        }
                    });
                } else {
                    validateVirus(item);
                }
            }
        });

        return view;
    }

	/**
	 * Returns the activity from init, or null after deInit, in which case validateVirus does
	 * nothing for items that have not passed.
	 */
	public Context getBaseContext() {
		return activity;
	}
    
    public void openFile(String url, Activity activity) {
        BusinessTrackInterface.getInstance().onClickEvent("",
                "btnattachother", null);
        BaseHelper.openBrowser(url, activity);
    }   
    
    public void validateVirus(final AttachmentItem item) {
    	final String url = item.url;
		// Items already marked as passed open without any dialog.
		if (item.hasPassed) {
			openFile(url, activity);
		} else {
			Context context = getBaseContext();
			// The dialogs are methods of ActivityParentSecondary, so with any other context,
			// including null after deInit, an item that has not passed is not opened.
			if (context instanceof ActivityParentSecondary) {
				final ActivityParentSecondary ctx = (ActivityParentSecondary) context;
				switch (item.action) {
					// BLOCK shows a single confirmation and never opens the file.
					case "BLOCK":
						ctx.showConfirmWarning(
								context.getString(R.string.attachment_virus_hight_content),
								context.getString(R.string.attachment_virus_hight_confirm),
								null, "", null);
						break;
					// WARNING lets the user choose. The first listener, paired with the cancel
					// label, only tracks the choice; the second, paired with the continue label,
					// records the item as passed for the current account and opens it.
					case "WARNING":
						ctx.showPossibleWarning(
							context.getString(R.string.attachment_virus_low_content),
							context.getString(R.string.attachment_virus_low_cancel),
							new WarningDialog.OnPassWarningListener() {
								@Override
								public void work() {
									MonitorTrackInterface.getInstance()
										.sendCustomEvent("virus_low_cancel", new TrackMap());
								}
							},
							context.getString(R.string.attachment_virus_low_continue),
							new WarningDialog.OnFailedWarningListener() {
								@Override
								public void work() {
									AppFileService.getInstance().asyncAddPassedUrl(
											MemberInterface.getInstance().getCurrentAccountAlid(),
											item);
									MonitorTrackInterface.getInstance()
										.sendCustomEvent("virus_low_continue", new TrackMap());
									openFile(url, activity);
								}
							});
						break;
					// NORMAL records the item as passed so later taps skip the check, then opens
					// it.
					case "NORMAL":
						AppFileService.getInstance().asyncAddPassedUrl(
								MemberInterface.getInstance().getCurrentAccountAlid(),
								item);
						openFile(url, activity);
						break;
					// Any other action value opens the file without recording it as passed.
					default:
						openFile(url, activity);
						break;
				}
			}
		}
    }

    @Override
    public void setPreClickListener(AttachPreClickListener listener) {
        this.listener = listener;
    }
}
