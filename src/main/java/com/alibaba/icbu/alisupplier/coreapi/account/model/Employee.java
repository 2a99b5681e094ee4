/*
 * Employee row type that adds a default constant and an empty cache-copy hook.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

public class Employee extends EmployeeEntity {
    public static final int DEFAULT = 1;

    public Employee() {
        super();
    }

    public void copyCacheInfo(Employee emp) {
    }
}
