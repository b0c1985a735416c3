/*
 * Singleton LoginState; availability comes from VirtualMachineDetector, and the bridge needs
 * availability plus a successful IpcClient binding.
 */
package com.ss.union.game.sdk.vcenter.state;

import com.ss.union.game.sdk.vcenter.IpcClient;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

public class DefaultLoginState implements LoginState {
    private static final DefaultLoginState INSTANCE = new DefaultLoginState();

    public static DefaultLoginState getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isAvailable() {
        return VirtualMachineDetector.isInVirtualMachine();
    }

    @Override
    public boolean isBridgeEnabled() {
        // && short-circuits, so initBinding is never attempted when isAvailable is false.
        return isAvailable() && IpcClient.getInstance().initBinding();
    }
}
