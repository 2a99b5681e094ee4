// Stand-in for the outside library com.ali.user.mobile.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.model;

public class SNSSignInAccount {
    public String company;
    public CharSequence email;
    public String firstName;
    public String lastName;
    public Object snsType;
    public Object token;
    public Object userId;
    public Object userPwd;
}
