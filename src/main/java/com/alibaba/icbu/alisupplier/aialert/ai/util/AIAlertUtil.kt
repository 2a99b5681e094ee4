/*
 * Asks a remote service for the user's AI feature open status and shows a bottom dialog picked by
 * that status, then sends a chosen open time back and reports success or failure in a dialog.
 * getOpenStatus stores the user id in this object, and requestToSetOpenTime later reads it as the
 * userId of the set-time request, so getOpenStatus must run before setOpenTime. Network calls run
 * off the main thread, while every dialog is built and shown on the main thread through
 * showBottomDialog.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.util

import android.content.Context
import com.alibaba.icbu.alisupplier.aialert.ai.data.OpenStatusInfoRepo
import com.alibaba.icbu.alisupplier.aialert.ai.data.OpenStatusResult
import com.alibaba.icbu.alisupplier.aialert.ai.dialog.AIAlertDialog
import com.alibaba.icbu.alisupplier.aialert.ai.dialog.AIAlertDialog.Config.ButtonType
import com.alibaba.icbu.alisupplier.aialert.ai.dialog.AIAlertDialog.Config.FunctionAreaType
import com.taobao.daldafen.desktop.mine.v4.tools.MtopSuccessResponse
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.mtop.MtopClient
import com.alibaba.intl.android.mtop.MtopRequestWrapper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AIAlertUtil {
    private var scene = ""
    private var aliId = ""
    private suspend fun requestForOpenStatus(aliId:String,sceneAbility:String): OpenStatusResult? {

        // The repository reads its request inputs from these shared fields, so they must be set
        // before loadRemoteData is called; concurrent calls can overwrite each other's values.
        OpenStatusInfoRepo.aliId = aliId
        OpenStatusInfoRepo.sceneAbility = sceneAbility

        // Only a success response yields data; any other response type falls through and the
        // method returns null.
        when(val response = OpenStatusInfoRepo.loadRemoteData()){
            is MtopSuccessResponse -> {
                return response.data
            }
        }
        return null
    }
    fun getOpenStatus(context: Context,aliId: String,sceneAbility: String) {
        scene = sceneAbility
        this.aliId = aliId
        // A new scope is created for each call, so the coroutine is not tied to the caller's
        // lifecycle and keeps running after the caller goes away.
        CoroutineScope(Dispatchers.Main).launch {
            when (val result = requestForOpenStatus(aliId,sceneAbility)){
                // A failed or non-success lookup shows nothing to the user.
                null ->{

                }

                else -> {
                    val open = result.data?.openStatus
                    val des = result.data?.extend?.desc
                    // Both the status and its description must be present; if either is missing,
                    // no dialog appears.
                    if(open != null && des != null){
                        when (open) {
                            "TO_BE_SET" -> {

                                // Only this status gets a date-selection area and a go-next
                                // button; every other status that shows a dialog uses a got-it
                                // button.
                                val config = AIAlertDialog.Config(
                                    type = open,
                                    title = context.getString(R.string.asc_aibiz_open_title),
                                    msgText =des ,
                                    msgIconUrl = "https://gw.alicdn.com/imgextra/i2/O1CN01zV807T1Gh7Y2Dmh0C_!!6000000000653-2-tps-60-60.png",
                                    functionAreaType = FunctionAreaType.DATE_SELECT,
                                    tips = null,
                                    buttonText =  context.getString(R.string.asc_aibiz_setupAIBiz),
                                    buttonType = ButtonType.GO_NEXT
                                )
                                showBottomDialog(context, config )
                            }
                            "SERVICING" -> {

                            }
                            "TO_BE_PAYMENT" -> {
                                val config = AIAlertDialog.Config(
                                    type = open,
                                    title = context.getString(R.string.asc_aibiz_open_title),
                                    msgText =des ,
                                    msgIconUrl = null,
                                    functionAreaType = null,
                                    tips = null,
                                    buttonText =  context.getString(R.string.asc_aibiz_I_KNOWN),
                                    buttonType = ButtonType.GOT_IT
                                )
                                showBottomDialog(context, config )
                            }
                            "NO_REMAIN_COST" -> {
                                // This status shows its own action text on the button, but the
                                // button still behaves as got-it.
                                val config = AIAlertDialog.Config(
                                    type = open,
                                    title = context.getString(R.string.asc_aibiz_open_title),
                                    msgText =des ,
                                    msgIconUrl = null,
                                    functionAreaType = null,
                                    tips = null,
                                    buttonText =  context.getString(R.string.asc_aibiz_NO_REMAIN_COST_ACTION),
                                    buttonType = ButtonType.GOT_IT
                                )
                                showBottomDialog(context, config )
                            }
                            "NO_ORDER" -> {

                            }
                            "TO_AGREE_CONTRACT" -> {

                            }
                            "TO_BE_OPENED" -> {
                                val config = AIAlertDialog.Config(
                                    type = open,
                                    title = context.getString(R.string.asc_aibiz_open_title),
                                    msgText = des,
                                    msgIconUrl = null,
                                    functionAreaType = null,
                                    tips = null,
                                    buttonText = context.getString(R.string.asc_aibiz_I_KNOWN),
                                    buttonType = ButtonType.GOT_IT
                                )
                                showBottomDialog(context, config )
                            }
                            else -> {
                                // Any status not listed above gets the same dialog as
                                // TO_BE_OPENED, so new server statuses still show their
                                // description.
                                val config = AIAlertDialog.Config(
                                    type = open,
                                    title = context.getString(R.string.asc_aibiz_open_title),
                                    msgText =des ,
                                    msgIconUrl = null,
                                    functionAreaType = null,
                                    tips = null,
                                    buttonText =  context.getString(R.string.asc_aibiz_I_KNOWN),
                                    buttonType = ButtonType.GOT_IT
                                )
                                showBottomDialog(context, config )
                            }
                        }
                    }
                }
            }
        }
    }

    fun setOpenTime(context: Context,openTime: Date){
        CoroutineScope(Dispatchers.Main).launch {
            // Only a failed Result shows a dialog here; a non-success API reply is handled inside
            // requestToSetOpenTime, which returns success in that case.
            requestToSetOpenTime(context,openTime).onFailure { e ->
                showOpenTimeFailDialog(context, e.localizedMessage ?: e.toString())
            }
        }
    }

    private suspend fun requestToSetOpenTime(context: Context,openTime: Date): Result<Unit> {
        return withContext(Dispatchers.IO) {
            // Build request
            val userDTO = JSONObject().apply {
                // The userId comes from the aliId most recently stored by getOpenStatus, not from
                // a parameter; if getOpenStatus was never called, the field's initial value is
                // sent.
                put("userId", aliId)
            }
            val props = mapOf(
                "bizCode" to "icbu.general",
                "userDTO" to userDTO,
                "openTimestamp" to openTime.time
            )
            // Any exception from building or sending the request becomes a failed Result instead
            // of propagating. setOpenTime shows the failure dialog for such a Result.
            Result.runCatching {
                val request = MtopRequestWrapper.build(
                    "mtop.alibaba.icbu.assistant.commercial.setOpenTime",
                    "1.0",
                    "POST"
                )
                // Each map entry becomes one request parameter, so the JSON user object and the
                // timestamp are passed as they stand.
                props.entries.forEach { entry ->
                    request.addRequestParameters(entry.key, entry.value)
                }


                // Send request
                val obj = MtopClient.syncRequest(request)


                    // A call counts as successful only if the response exists, reports API success
                    // and carries a data object. If the response is null, no dialog is shown at
                    // all. If the response exists but has no retMsg, also nothing is shown.
                    if (obj !=null && obj.isApiSuccess && obj.getDataJsonObject() != null) {
                        // This runs on the IO dispatcher, so the dialog helpers launch their own
                        // main-thread coroutine and do not show the dialog directly.
                        showOpenTimeSuccessDialog(context,openTime)
                    }else{
                        if(obj!=null){
                            obj.retMsg?.let { showOpenTimeFailDialog(context, it) }
                        }
                    }

                // Ending the block with Unit gives the runCatching result the type Result<Unit>
                // that the method declares.
                Unit
            }
        }
    }
    private fun showOpenTimeSuccessDialog(context: Context,openTime: Date) {
        // The date is formatted as a four-digit year, two-digit month and two-digit day joined by
        // hyphens. It uses the device's default locale and time zone, so the shown day can differ
        // from the day in the sent timestamp on devices in other zones.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var timeStr = dateFormat.format(openTime)
        // The method is called from the IO dispatcher, so the string lookups and the dialog are
        // moved to a fresh main-thread scope.
        CoroutineScope(Dispatchers.Main).launch{
            val title = context.getString(R.string.asc_aibiz_open_title)
            // The formatted date fills the placeholder in the success message resource.
            val actionMsg = context.getString(R.string.asc_aibiz_successSetup,timeStr)
            val actionStr = context.getString(R.string.asc_aibiz_I_KNOWN)
            val finalConfig = AIAlertDialog.Config(
                type = "SET_TIME_SUCCESS",
                title = title,
                msgText =actionMsg,
                msgIconUrl = "https://gw.alicdn.com/imgextra/i2/O1CN01zV807T1Gh7Y2Dmh0C_!!6000000000653-2-tps-60-60.png",
                functionAreaType = null,
                tips = null,
                buttonText = actionStr,
                buttonType = ButtonType.GOT_IT
            )
            showBottomDialog(context, finalConfig)
        }

    }
    private fun showOpenTimeFailDialog(context: Context,msg:String) {
        // The method can be called both from a main-thread failure handler and from the IO
        // dispatcher, so it always launches on the main thread.
        CoroutineScope(Dispatchers.Main).launch{
            val title = context.getString(R.string.asc_aibiz_open_title)
            // The message is shown as received: either the server's retMsg or an exception's
            // localized message or text.
            val actionMsg = msg
            val actionStr = context.getString(R.string.asc_aibiz_I_KNOWN)
            val finalConfig = AIAlertDialog.Config(
                type = "SET_TIME_FAIL",
                title = title,
                msgText =actionMsg,
                msgIconUrl = "https://gw.alicdn.com/imgextra/i2/O1CN01zV807T1Gh7Y2Dmh0C_!!6000000000653-2-tps-60-60.png",
                functionAreaType = null,
                tips = null,
                buttonText = actionStr,
                buttonType = ButtonType.GOT_IT
            )
            showBottomDialog(context, finalConfig)
        }
    }
    /**
     * The method is suspend so it can switch to the main dispatcher itself; all callers already
     * run on the main thread, so the switch is a no-op for them.
     */
    private suspend fun showBottomDialog(context: Context, config: AIAlertDialog.Config) {
        // 必须在主线程弹窗
        withContext(Dispatchers.Main) {
            // A new dialog is created for every call. Repeated calls stack dialogs instead of
            // reusing one.
            val dialog = AIAlertDialog(context, config)
            dialog.show()
        }
    }

}
