/*
 * Helpers for the task screens: file checks on local paths, a relative time label, link detection
 * in message text, JSON-to-protocol-Uri conversion, and audio playback for remote voice files.
 * linkifyText turns each http/https run matched by the shared pattern into an HTML anchor, parses
 * the result with Html.fromHtml, and then swaps every URLSpan for a QTaskUrlSpan that opens the
 * link in H5PluginActivity for the given account. playRemoteAudio plays a cached copy from the
 * audio folder when it exists. Otherwise it asks ECloudManager for a download URL, shows a
 * progress dialog and queues the download through AudioHelper. The download callback closes the
 * dialog on the main looper and then plays the file or shows a toast.
 */
package com.taobao.qianniu.ui.qtask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.DateFormatUtils;
import com.alibaba.icbu.iwb.extension.util.DateUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.component.utils.AudioHelper;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.taobao.daldafen.ui.qtask.AudioAnimationPlayer;

public class Utils {

    static {
        ReportUtil.by(1022590794);
    }

    /**
     * A null or blank path gives false; any other path is checked as given, without the trimming
     * that getFileSize and getFileName apply.
     */
    public static boolean fileExist(String file) {

        if (StringUtils.isBlank(file)) {
            return false;
        }

        File cf = new File(file);
        return cf.exists();

    }


    /**
     * Returns 0 both for a blank or missing path and for an existing empty file, so callers cannot
     * tell those cases apart from the result.
     */
    public static long getFileSize(String file) {

        if (!StringUtils.isBlank(file)) {
            File cf = new File(file.trim());
            if (cf.exists()) {
                return cf.length();
            }
        }
        return 0;
    }

    /**
     * Returns only the last path element (for example "a.amr" for "/x/y/a.amr "), or null when the
     * path is blank or the file does not exist.
     */
    public static String getFileName(String file) {
        if (!StringUtils.isBlank(file)) {
            File cf = new File(file.trim());
            if (cf.exists()) {
                return cf.getName();
            }
        }
        return null;
    }

    /**
     * The time is in epoch milliseconds, as java.util.Date expects.
     */
    public static String getFormatTime(long time) {
        return Utils.formatRelativeDate(new Date(time));
    }

    /**
     * Today gives "HH:mm", such as "09:30"; a date that lands on today after one day is added
     * gives the localized "yesterday" string; anything else, including future days, gives
     * "yy/MM/dd" with a two-digit year.
     */
    public static String formatRelativeDate(Date date) {
        Date today = new Date();
        if (DateUtils.isSameDay(date, today)) {
            return DateFormatUtils.format(date, "HH:mm");
        } else if (DateUtils.isSameDay(DateUtils.addDays(date, 1), today)) {
            return AppContext.getInstance().getContext().getString(R.string.utils_yesterday);
        } else {
            return DateFormatUtils.format(date, "yy/MM/dd");
        }
    }

    public static CharSequence linkifyText(String oldString, Account account) {
        Matcher matcher = pattern.matcher(oldString);
        StringBuffer newString = new StringBuffer();
        while (matcher.find()) {
            String url = String.format("<a href=\"%1$s\">%1$s</a>", matcher.group());
            // The pattern's character class excludes '$' and '\\', so the matched URL cannot
            // trigger group references or escapes in appendReplacement.
            matcher.appendReplacement(newString, url);
        }
        matcher.appendTail(newString);
        String htmlString = newString.toString();
        if (!StringUtils.isEmpty(htmlString)) {
            // Html.fromHtml folds raw newlines into spaces, so they are turned into <br> first to
            // keep line breaks.
            htmlString = htmlString.replace("\n", "<br>");
        }
        // Any other HTML already present in the message text is also interpreted here.
        CharSequence spannableString = Html.fromHtml(htmlString);
        if (spannableString instanceof Spannable) {
            int end = spannableString.length();
            Spannable sp = (Spannable) spannableString;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(spannableString);
            // clearSpans removes every span that fromHtml produced, including formatting such as
            // bold, so only the links are added back below.
            style.clearSpans();
            for (URLSpan url : urls) {
                QTaskUrlSpan myURLSpan = new QTaskUrlSpan(account, url.getURL());
                // Offsets come from the parsed text, which has the same characters as the builder,
                // so each QTaskUrlSpan covers exactly the range of the URLSpan it replaces.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableString = style;
        }

        return spannableString;
    }

    /**
     * A match runs from the scheme through the longest stretch of allowed characters and stops at
     * the first space, bracket, quote or non-ASCII character.
     */
    static Pattern pattern = Pattern.compile("(http|https)://[-A-Za-z0-9@:%_\\+.~#?&//=]*");

    /**
     * Opens its URL in the H5 plugin page under the account captured when the text was linkified.
     */
    private static class QTaskUrlSpan extends ClickableSpan {
        private String mUrl;

        private Account account;

        static {
            ReportUtil.by(-1166081507);
        }

        public QTaskUrlSpan(Account account, String url) {
            mUrl = url;
            this.account = account;
        }

        @Override
        public void onClick(View view) {
            H5PluginActivity.startActivity(mUrl, null, account);
        }

    }

    /**
     * Expects an object with a string "cmd", an object "param" and a string "from". Malformed JSON
     * or any missing key throws JSONException, and the method then returns null.
     */
    public static Uri parseProtocolUri(String param) {
        if (StringUtils.isBlank(param)) {
            return null;
        }
        try {
            JSONObject contentJson = new JSONObject(param);
            String cmd = contentJson.getString("cmd");
            JSONObject paramJson = contentJson.getJSONObject("param");
            String from = contentJson.getString("from");

            return UniformUri.buildProtocolUri(cmd, paramJson == null ? null : paramJson.toString(), from);

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns true when playback started or a download was queued. It returns false when
     * remoteFile is null or no download URL was obtained. The context is cast to Activity for the
     * progress dialog. The cache file is named after the remote file, so a completed download is
     * reused on the next call.
     */
    public static boolean playRemoteAudio(final Context context, final int position, RemoteFile remoteFile, final long msgid, final AnimationDrawable animation, final MediaPlayer.OnCompletionListener listener, final AudioAnimationPlayer player, ECloudManager manager) {
        if (remoteFile == null) {
            return false;
        }
        final File audioFile = new File(AudioHelper.getInstance().getAudioFolder(), remoteFile.getFileName());
        if (audioFile.exists()) {
            player.play(position, audioFile, animation, listener);
        } else {
            ECloudResult<String> ecloundResult = manager.getFileDownloadUrl(remoteFile.getUserId(), String.valueOf(remoteFile.getFileId()), String.valueOf(remoteFile.getSpaceId()));
            if (ecloundResult == null || ecloundResult.getData() == null) {
                return false;
            }

            final String expectedUrl = ecloundResult.getData();
            final ProgressDialog progressDialog = DialogUtil.initProgressDialog((Activity) context, AppContext.getInstance().getContext().getString(R.string.utils_downloading_audio));
            AudioHelper.getInstance().enqueueDownload(expectedUrl, audioFile, new AudioHelper.DownloadCallback() {
                @Override
                public void onDownloadResult(String url, final boolean isSuccess) {
                    // Results reported for any other URL are ignored, so they neither close this
                    // dialog nor start this playback.
                    if (StringUtils.equals(url, expectedUrl)) {
                        // The dialog, player and toast are handled on the main thread, whatever
                        // thread delivers the download result.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                if (isSuccess) {
                                    player.play(position, audioFile, animation, listener);
                                } else {
                                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.tips_load_audio_failed);
                                }
                            }
                        });
                    }
                }
            }, msgid);
        }
        return true;
    }


}
