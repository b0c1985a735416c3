/*
 * Eager singleton exposed only as ICustomerSystemService; it adds no members beyond that empty
 * interface.
 */
package com.ss.union.game.sdk.customerSystem;

public class CustomerSystemManager implements ICustomerSystemService {

    private static final CustomerSystemManager INSTANCE = new CustomerSystemManager();

    private CustomerSystemManager() {
    }

    public static ICustomerSystemService getInstance() {
        return INSTANCE;
    }
}
