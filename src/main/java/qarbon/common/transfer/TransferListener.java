/*
 * Callback that receives each TransferEvent as a transfer goes on.
 */
package qarbon.common.transfer;

import java.util.EventListener;

/**
 * Told how far a transfer has got.
 */
public interface TransferListener extends EventListener {

    void progressChanged(TransferEvent event);
}
