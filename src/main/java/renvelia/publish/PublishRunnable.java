/*
 * Runnable that, when run, calls showState(null) on the content panel of the PublishDialog it
 * wraps.
 */
package renvelia.publish;

class PublishRunnable implements Runnable
{
  private final PublishDialog owner;

  PublishRunnable(PublishDialog dialog) {
    this.owner = dialog;
  }

  public void run() {
    PublishDialog.getContentPanel(this.owner).showState(null);
  }
}
