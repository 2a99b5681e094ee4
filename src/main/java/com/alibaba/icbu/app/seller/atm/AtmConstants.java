/*
 * Declares an empty AtmConstants class with no members.
 */
package com.alibaba.icbu.app.seller.atm;

public class AtmConstants {
}
