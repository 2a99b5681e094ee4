package com.alibaba.hermes.im;

import android.alibaba.member.base.MemberInterface;

import com.alibaba.icbu.alisupplier.member.MemberInterfaceImpl;

import java.lang.reflect.Field;

/**
 * For the chat tests: a signed-in member (as MemberSignInBefore asks of many chat routes) with a
 * given ali id, in place of the account store that needs the device's secure storage. Put back the
 * program's own with {@link #signOut()}.
 */
public final class HermesSignedInMember {

    private static MemberInterface saved;

    private HermesSignedInMember() {
    }

    public static void signIn(final String aliId) {
        saved = MemberInterface.getInstance();
        set(new MemberInterfaceImpl() {
            @Override
            public boolean hasAccountLogin() {
                return true;
            }

            @Override
            public boolean isAccountLogin(String id) {
                return aliId.equals(id);
            }

            @Override
            public String getCurrentAccountAlid() {
                return aliId;
            }
        });
    }

    public static void signOut() {
        set(saved);
        saved = null;
    }

    private static void set(MemberInterface member) {
        try {
            Field field = MemberInterface.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, member);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
