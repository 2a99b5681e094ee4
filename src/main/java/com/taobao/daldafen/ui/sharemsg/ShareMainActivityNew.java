/*
 * Builds the share panel from the params map handed over by start. onCreate turns the platform
 * codes into grid entries, and platformCodes keeps each entry's code at the same index as its grid
 * cell. A cell tap passes that code, together with the media list split out of mediaContent, to
 * the edit page under REQUEST_EDIT. Only an OK result from that page is copied back and closes the
 * panel; the cancel button closes it with RESULT_CANCELED. platformName decides which codes are
 * kept, and platformIcon only picks their image.
 */
package com.taobao.daldafen.ui.sharemsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.domain.SharePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share panel: a grid of the platforms named in "sharePlatforms" (comma-separated codes such as
 * WECHAT, WEIXIN_CIRCLE, SINA, QQ, QZONE, WANGWANG, DINGTALK). A tapped platform opens
 * ShareEditActivity with the share's params ("id", "textContent", "mediaContent" comma-separated,
 * "targetUrl", "needsave", "needShorten"), and the edit page's result is handed back to the caller.
 */
public class ShareMainActivityNew extends BaseFragmentActivity {

    /**
     * Extra keys shared by start and onCreate; the map travels as a Serializable HashMap.
     */
    private static final String KEY_PARAMS = "share_params";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_LONG_NICK = "key_long_nick";
    /**
     * Marks the edit page's launch so onActivityResult can tell its result apart.
     */
    private static final int REQUEST_EDIT = 1;

    private HashMap<String, String> params;
    private long userId;
    /**
     * Kept codes in grid order, with no duplicates; grid position i maps to platformCodes.get(i).
     */
    private final List<String> platformCodes = new ArrayList<>();

    /**
     * Opens the panel for a result under requestCode (none when it is null or negative), from the
     * fragment when one is given.
     */
    public static void start(Activity activity, Fragment fragment, Map<String, String> params, Integer requestCode,
                             long userId, String longNick) {
        // Prefers the fragment's host activity, so the result returns to the fragment; a fragment
        // with no activity falls back to the given activity.
        Activity from = fragment != null && fragment.getActivity() != null ? fragment.getActivity() : activity;
        if (from == null) {
            return;
        }
        Intent intent = new Intent(from, ShareMainActivityNew.class);
        // Copies into a new HashMap because the extra must be Serializable and a general Map need
        // not be; a null map becomes an empty one.
        intent.putExtra(KEY_PARAMS, params == null ? new HashMap<String, String>() : new HashMap<>(params));
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_LONG_NICK, longNick);
        int code = requestCode == null ? -1 : requestCode;
        if (fragment != null && fragment.getActivity() != null) {
            fragment.startActivityForResult(intent, code);
        } else {
            activity.startActivityForResult(intent, code);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_activity_share_main_new);
        Object extra = getIntent().getSerializableExtra(KEY_PARAMS);
        // Anything other than a HashMap, such as a missing extra, becomes an empty map, so params
        // is never null below.
        params = extra instanceof HashMap ? (HashMap<String, String>) extra : new HashMap<String, String>();
        // Is 0 when the extra is missing, and is passed unchanged to the edit page.
        userId = getIntent().getLongExtra(KEY_USER_ID, 0L);

        List<SharePlatform> platforms = new ArrayList<>();
        String codes = params.get("sharePlatforms");
        if (codes != null) {
            // For example, " WECHAT,QQ,WECHAT,FOO" yields WECHAT and QQ. Each piece is trimmed,
            // FOO has no name (0), and the second WECHAT is already in platformCodes.
            for (String code : codes.split(",")) {
                String c = code.trim();
                int name = platformName(c);
                if (name != 0 && !platformCodes.contains(c)) {
                    SharePlatform platform = new SharePlatform();
                    platform.setDisplayName(getString(name));
                    platform.setImg(platformIcon(c));
                    platforms.add(platform);
                    platformCodes.add(c);
                }
            }
        }

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(new ShareMainAdapterNew(this, platforms));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cells after the platforms only pad the last row.
                if (position < platformCodes.size()) {
                    openEdit(platformCodes.get(position));
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void openEdit(String platform) {
        // For example, mediaContent "a.jpg, ,b.jpg" gives [a.jpg, b.jpg]: blank pieces are dropped
        // and the rest are trimmed.
        ArrayList<String> media = new ArrayList<>();
        String mediaContent = params.get("mediaContent");
        if (!TextUtils.isEmpty(mediaContent)) {
            for (String uri : mediaContent.split(",")) {
                if (!TextUtils.isEmpty(uri.trim())) {
                    media.add(uri.trim());
                }
            }
        }
        // The remaining params go through as raw strings, null where a key is absent.
        ShareEditActivity.start(this, params.get("id"), platform, params.get("textContent"), media,
                params.get("targetUrl"), params.get("needsave"), params.get("needShorten"), REQUEST_EDIT, userId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result from the edit page leaves the panel open, so another
        // platform can be picked.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // The edit page's data intent is forwarded unchanged to whoever started the panel.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Maps a code to its label string resource; 0 means unknown, and onCreate drops such codes.
     */
    private static int platformName(String code) {
        switch (code) {
            case "WECHAT":
                return R.string.share_platform_wechat;
            case "WEIXIN_CIRCLE":
                return R.string.share_platform_weixin_circle;
            case "SINA":
                return R.string.share_platform_sina;
            case "QQ":
                return R.string.share_platform_qq;
            case "QZONE":
                return R.string.share_platform_qzone;
            case "WANGWANG":
                return R.string.share_platform_wangwang;
            case "DINGTALK":
                return R.string.share_platform_dingtalk;
            default:
                return 0;
        }
    }

    /**
     * Maps a code to its icon drawable, or 0 when none matches; it is only asked about codes that
     * platformName accepted.
     */
    private static int platformIcon(String code) {
        switch (code) {
            case "WECHAT":
                return R.drawable.share_edit_weixin;
            case "WEIXIN_CIRCLE":
                return R.drawable.share_edit_weixin_circle;
            case "SINA":
                return R.drawable.share_edit_weibo;
            case "QQ":
                return R.drawable.share_edit_qq;
            case "QZONE":
                return R.drawable.share_edit_qzone;
            case "WANGWANG":
                return R.drawable.share_edit_wangxin;
            default:
                return 0;
        }
    }
}
