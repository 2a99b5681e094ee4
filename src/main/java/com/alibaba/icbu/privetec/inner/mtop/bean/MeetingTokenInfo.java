package com.alibaba.icbu.privetec.inner.mtop.bean;

import java.io.Serializable;

/**
 * The RTC network token info a meeting param carries as JSON (its grtnInfo). MeetingConfig keeps
 * the parsed object with the meeting's settings; no field of it is read yet.
 */
public class MeetingTokenInfo implements Serializable {
}
