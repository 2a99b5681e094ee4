/*
 * Exposes ImMessageService by delegating every member unchanged to the given instance.
 */
package com.alibaba.im.common.message

class ImMessageServiceAll(messageService: ImMessageService) : ImMessageService by messageService
