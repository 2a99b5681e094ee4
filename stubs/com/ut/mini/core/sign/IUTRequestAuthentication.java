// Stand-in for the analytics SDK's upload signing: the kind of what the app hands over to sign
// uploads (hits are only written to the log here, so nothing is signed).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
