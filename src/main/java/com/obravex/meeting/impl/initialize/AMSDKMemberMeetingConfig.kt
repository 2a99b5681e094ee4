/*
 * Immutable holder for the common config plus the user, member, token, domain and client app
 * values that the WS meeting config interface requires.
 */
package com.obravex.meeting.impl.initialize

class AMSDKMemberMeetingConfig(
    override val commonConfig: AMSDKCommonMeetingConfig,
    override val userId: String,
    override val userName: String?,
    override val memberUuid: String,
    override val meetingToken: String,
    override val meetingDomain: String,
    override val clientAppId: String
) : IAMSDKWSMeetingConfig
