/*
 * Registers the page's atomic event abilities on a DinamicX engine by pairing each event id with a
 * builder for the ability that handles it. One shared instance, reached through getInstance, does
 * the work; registerAbility runs the base registration first and then adds this page's abilities
 * only when the parameter is a DinamicXEngine.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.support.dxability.DXAbilityInterface;

import com.taobao.android.dinamicx.DinamicXEngine;

public class MetaPageAbilityInterfaceImpl extends DXAbilityInterface {

    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static MetaPageAbilityInterfaceImpl mMetaPageAbilityInterface = null;

    /**
     * Synchronized so two threads calling first at the same time still share one instance.
     */
    public static synchronized DXAbilityInterface getInstance() {
        if (null == mMetaPageAbilityInterface) {
            mMetaPageAbilityInterface = new MetaPageAbilityInterfaceImpl();
        }
        return mMetaPageAbilityInterface;
    }

    private MetaPageAbilityInterfaceImpl() {
    }

    @Override
    public void registerAbility(Object param) {
        // The base class step runs for any parameter, including ones that aren't an engine.
        super.registerAbility(param);
        if (!(param instanceof DinamicXEngine)) {
            return;
        }
        DinamicXEngine engine = (DinamicXEngine) param;
        // Each id maps to a builder; some ids are literals here and others come from the constants
        // of the ability classes, so changing such a constant also changes the id the templates
        // must fire.
        engine.registAtomicEvent(3088276187435497769L,
                new AliRequestAbility.Builder());
        engine.registAtomicEvent(3087153501402507269L,
                new AliOpenUrlAbility.Builder());
        engine.registAtomicEvent(MetaPageDXUpdateAbility.METAPAGEDXUPDATE,
                new MetaPageDXUpdateAbility.Builder());
        engine.registAtomicEvent(MetaPageFloorReloadAbility.METAPAGEFLOORRELOAD,
                new MetaPageFloorReloadAbility.Builder());
        engine.registAtomicEvent(1163833119594617417L,
                new AliToastAbility.Builder());
        engine.registAtomicEvent(1163833132680969523L,
                new AliTrackAbility.Builder());
        engine.registAtomicEvent(1163833071708956721L,
                new AliShareAbility.Builder());
        engine.registAtomicEvent(741527594484658523L,
                new AliCalendarAbility.Builder());
        engine.registAtomicEvent(1163832776957376822L,
                new AliAlertAbility.Builder());
        engine.registAtomicEvent(MpRefreshAbility.MPREFRESH,
                new MpRefreshAbility.Builder());

        engine.registAtomicEvent(SetPageValueAbility.SETPAGEVALUE,
                new SetPageValueAbility.Builder());
        engine.registAtomicEvent(-3951005253527624659L,
                new SetStorageValueAbility.Builder());
        engine.registAtomicEvent(3090636998336480269L,
                new AliPostMsgAbility.Builder());
        engine.registAtomicEvent(-6357387187377040427L,
                new AliBroadcastAbility.Builder());
        engine.registAtomicEvent(3028902071086710044L,
                new AliDismissAbility.Builder());
    }
}
