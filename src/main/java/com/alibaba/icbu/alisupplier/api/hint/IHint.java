/*
 * Contract for a hint handler, which reports its hint subtype and hint type. Each nested abstract
 * base fixes getType to one HintConstants.HintType value, so a subclass picks its delivery channel
 * by choosing a base. Each base then asks for callbacks that take the HintEvent being handled.
 */
package com.alibaba.icbu.alisupplier.api.hint;

import android.alibaba.support.func.AFunc1;
import android.view.View;

public interface IHint {
  int getHintSubType();

  int getHintType();

  int getType();

  abstract class NonUIHint implements IHint {
    @Override
    public int getType() {
      return HintConstants.HintType.NON_UI;
    }

    /**
     * An inner (non-static) class, so every instance is tied to an enclosing NonUIHint. Ring and
     * vibrate default to true.
     */
    public class HintInfo {
      public boolean needRing = true;
      public boolean needVibrate = true;
      public int soundType;
    }

    public abstract HintInfo getHintInfo(HintEvent hintEvent);
  }

  abstract class FloatBallHint implements IHint {
    @Override
    public int getType() {
      return HintConstants.HintType.FLOAT_BALL;
    }

    public abstract void doHint(HintEvent event);
  }

  abstract class BubbleHint implements IHint {
    public abstract int getUnreadNum(HintEvent event);

    public abstract boolean needUpdate(HintEvent event);

    public abstract View getBubbleView();

    @Override
    public int getType() {
      return HintConstants.HintType.BUBBLE;
    }
  }

  abstract class NotificationHint implements IHint {

    @Override
    public int getType() {
      return HintConstants.HintType.NOTIFICATION;
    }

    public abstract int getNotifyId(HintEvent event);

    public abstract HintAction getHintAction(HintEvent event);

    /**
     * The default body does nothing and never invokes function. Callers relying on this overload
     * get no callback unless a subclass overrides it.
     */
    public void getNotification(HintEvent event, final AFunc1<HintNotification> function) {
    }

    public abstract HintNotification getNotification(HintEvent event);

    /**
     * Packs primaryKey above the low 8 bits of accountId. For example, primaryKey 3 and accountId
     * 5 give (3 << 8) | 5 = 768 | 5 = 773. An accountId above 255 or below 0 sets bits that
     * overlap primaryKey, so distinct pairs can then give the same id.
     */
    public int genNotifyId(int primaryKey, int accountId) {
      return (primaryKey << 8) | accountId;
    }

    /**
     * No-op hook that runs after a notification hint with the event and notification; override it
     * to act afterwards.
     */
    public void postDoHint(HintEvent hintEvent, HintNotification hintNotification) {
    }

    /**
     * Result of getHintAction, choosing whether an event is ignored, cancels one or all
     * notifications, or shows one.
     */
    public enum HintAction {
      IGNORE, CANCEL, CANCEL_ALL, SHOW
    }
  }

  abstract class TabHint implements IHint {
    @Override
    public int getType() {
      return HintConstants.HintType.TAB;
    }

    public abstract boolean needUpdate(HintEvent event);

    @Deprecated
    public abstract int getUnreadNum(HintEvent event);

    public abstract String getTabCode();

    /**
     * No-op hook after a tab hint is processed; override it if needed.
     */
    public void postDoHint(HintEvent event){}
  }
}
