package com.alibaba.icbu.alisupplier.coreapi.account;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.base.EStaff;

import java.util.Locale;

/**
 * Account nicks and ids. A long id is an 8-letter site prefix ("cntaobao", "cnalichn",
 * "iogxhhoi", ...) followed by the user's nick or number; a child account's nick is
 * "main:child". Chinese nicks also get their pinyin spelling for sorting and search.
 */
public class UserNickHelper {

    private static final int PREFIX_LENGTH = 8;
    private static final String[] PREFIXES = new String[]{
            "cntaobao", "cnalichn", "iogxhhoi", "cnhhupan", "enaliint"
    };
    private static final String PREFIX_TAOBAO = "cntaobao";
    private static final String PREFIX_ALICHN = "cnalichn";
    private static final String PREFIX_OPEN_ACCOUNT = "iogxhhoi";
    private static final String PREFIX_HUPAN = "cnhhupan";

    private static Transliterator sPinyin;

    /**
     * The site prefix of a long id, "" when it has none.
     */
    public static String getPreFix(String longId) {
        if (longId != null && longId.length() > PREFIX_LENGTH) {
            String prefix = longId.substring(0, PREFIX_LENGTH);
            for (String known : PREFIXES) {
                if (known.equals(prefix)) {
                    return prefix;
                }
            }
        }
        return "";
    }

    public static String getPrefixFromUserId(String longId) {
        return getPreFix(longId);
    }

    /**
     * The id without its site prefix.
     */
    public static String getShortUserId(String longId) {
        if (longId == null) {
            return null;
        }
        return longId.substring(getPreFix(longId).length());
    }

    public static String getRawUserID(String longId) {
        return getShortUserId(longId);
    }

    /**
     * The nick with the site prefix of the account it is seen from; a nick that has one keeps it.
     */
    public static String addChatNickPrefix(String accountId, String nick) {
        if (nick == null) {
            return null;
        }
        if (!TextUtils.isEmpty(getPreFix(nick))) {
            return nick;
        }
        String prefix = getPreFix(accountId);
        return (TextUtils.isEmpty(prefix) ? PREFIX_TAOBAO : prefix) + nick;
    }

    /**
     * The chat-side id of a taobao id: the "cntaobao" prefix becomes "cnhhupan"; other ids stay.
     */
    public static String tbIdToHupanId(String tbId) {
        if (tbId != null && tbId.startsWith(PREFIX_TAOBAO)) {
            return PREFIX_HUPAN + tbId.substring(PREFIX_TAOBAO.length());
        }
        return tbId;
    }

    public static boolean isCnTaobaoUserId(String longId) {
        return longId != null && longId.startsWith(PREFIX_TAOBAO);
    }

    public static boolean isCnhHupanUserId(String longId) {
        return longId != null && longId.startsWith(PREFIX_HUPAN);
    }

    public static boolean isCnAliChnUserId(String longId) {
        return longId != null && longId.startsWith(PREFIX_ALICHN);
    }

    public static boolean isIoGxhhoiUserId(String longId) {
        return longId != null && longId.startsWith(PREFIX_OPEN_ACCOUNT);
    }

    /**
     * The main account's nick: before the ":" of a child nick, the nick itself otherwise.
     */
    public static String getMainNick(String nick) {
        if (nick == null) {
            return null;
        }
        int index = nick.indexOf(':');
        return index >= 0 ? nick.substring(0, index) : nick;
    }

    public static String getMainAccouintId(String nick) {
        return getMainNick(getShortUserId(nick));
    }

    /**
     * The child part of a "main:child" nick; null when the nick is no child account's.
     */
    public static String getChildAccountId(String nick) {
        if (nick == null) {
            return null;
        }
        String shortNick = getShortUserId(nick);
        int index = shortNick.indexOf(':');
        return index >= 0 ? shortNick.substring(index + 1) : null;
    }

    /**
     * Whether the nick is a sub account's, a "main:child" nick.
     */
    public static boolean isSubAccount(String nick) {
        return getChildAccountId(nick) != null;
    }

    /**
     * The child part of a "main:child" nick, the nick itself otherwise.
     */
    public static String getChildNick(String nick) {
        String child = getChildAccountId(nick);
        return child != null ? child : nick;
    }

    /**
     * "Enterprise(Staff)"; see EStaff.genMultiNick.
     */
    public static String genMultiNick(String enterpriseNick, String staffNick) {
        return EStaff.genMultiNick(enterpriseNick, staffNick);
    }

    /**
     * Full pinyin of the text in lower case with no spaces ("张三" gives "zhangsan"); other
     * characters stay as they are.
     */
    public static String cn2Spell(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            sb.append(isHan(cp) ? pinyin(ch).replace(" ", "") : ch);
            i += Character.charCount(cp);
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }

    /**
     * The first letter of each character's pinyin, in lower case ("张三" gives "zs").
     */
    public static String cn2FirstSpell(String text) {
        String raw = cn2FirstSpellRaw(text);
        return raw == null ? null : raw.toLowerCase(Locale.ENGLISH);
    }

    /**
     * The first letter of each Chinese character's pinyin; other characters stay as they are.
     */
    public static String cn2FirstSpellRaw(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (isHan(cp)) {
                String spell = pinyin(ch).trim();
                sb.append(spell.isEmpty() ? ch : spell.substring(0, 1));
            } else {
                sb.append(ch);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isHan(int codePoint) {
        return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
    }

    private static synchronized String pinyin(String text) {
        try {
            if (sPinyin == null) {
                sPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return sPinyin.transliterate(text);
        } catch (Throwable t) {
            return text;
        }
    }
}
