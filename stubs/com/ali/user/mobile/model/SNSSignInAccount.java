// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.model;

public class SNSSignInAccount {
    public String company;
    public String email;
    public String firstName;
    public String lastName;
    public String snsType;
    public String token;
    public String userId;
    public String userPwd;
}
