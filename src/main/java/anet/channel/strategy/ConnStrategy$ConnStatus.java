/*
 * Connection statuses in the order that ConnInfo ranks them, each with a one-letter symbol that
 * describe prints.
 */
package anet.channel.strategy;

import pnf.this_.object.does.not.Exist;

public enum ConnStrategy$ConnStatus {
    AUTH_SUCC('A'),
    CONNECTED('C'),
    NO_TRY('N'),
    UNAVALIBLE('U');
    
    char symbol;

    private ConnStrategy$ConnStatus(char c) {
        this.symbol = c;
    }

    public char getChar() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.symbol;
    }
}
