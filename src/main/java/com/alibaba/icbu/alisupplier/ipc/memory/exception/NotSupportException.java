/*
 * Declares no constructors of its own, so message and cause stay null.
 */
package com.alibaba.icbu.alisupplier.ipc.memory.exception;

public class NotSupportException extends MFileException
{
}
