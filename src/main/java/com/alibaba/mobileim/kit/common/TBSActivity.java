/*
 * An AppCompatActivity subclass with no members of its own; it behaves as its parent.
 */
package com.alibaba.mobileim.kit.common;

public class TBSActivity extends androidx.appcompat.app.AppCompatActivity {
}
