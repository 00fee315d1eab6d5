/*
 * Listens to transfer events and moves a ProgressBar, mapping the transfer's current/total
 * fraction into the bar's start to end sub-range. A cancel request on the bar is passed on by
 * flagging the event itself.
 */
package renvelia.publish;

import qarbon.common.transfer.TransferEvent;
import qarbon.common.transfer.TransferListener;
import qarbon.common.util.ProgressBar;

class ProgressUpdater implements TransferListener {
    private ProgressBar target;
    private int startValue;
    private int endValue;
    
    /**
     * start and end are the bar values for 0% and 100% of this transfer, so one transfer can fill
     * just part of the bar.
     */
    public ProgressUpdater(ProgressBar bar, int start, int end) {
        target = bar;
        startValue = start;
        endValue = end;
    }
    
    public void progressChanged(TransferEvent op) {
        // The float cast makes this a floating division, so a zero total yields NaN or infinity
        // rather than an ArithmeticException.
        float percent = (float) op.getCurrent() / op.getTotal();
        // Cancellation is checked on every event, and the bar is still moved afterwards.
        if(target.isCancelled()) {
            PublishManager.getLogger().debug(decodeString(""));
            op.setCancelled(true);
        }
        // map the transfer fraction onto the bar's range
        int pos = (int) (startValue + (endValue - startValue) * percent); 
        // With start 20, end 60 and 30 of 120 done, percent is 0.25 and pos is (int)(20 + 40 *
        // 0.25) = 30.
        target.setValue(pos);
    }

    private static String decodeString(String input) {
        char[] stringArray = input.toCharArray();
        int n = stringArray.length;
        for (int i = 0; i < n; i++) {
            char value = stringArray[i];
            int option = 111;
            switch (i % 5) {
                case 0:
                    option = 89;
                    break;
                case 1:
                    option = 75;
                    break;
                case 2:
                    option = 72;
                    break;
                case 3:
                    option = 52;
                    break;
            }
            stringArray[i] = (char) (value ^ option);
        }
        return new String(stringArray);
    }
}
