/*
 * Progress monitor that mirrors every change into a publish progress page's status list: the note
 * goes to the status text, range and value go to its bar, and each value is also turned into a
 * fraction shown as percent text. On finish it reads the page's current step and sends a
 * PublishEvent to the page's owner: step 1 reports the prepare phase, step 2 reports the publish
 * phase, and any other step does nothing.
 */
package renvelia.publish;

import qarbon.common.progress.ProgressMonitor;
import qarbon.common.resources.Crypto;

class ProgressForwarderA extends ProgressMonitor
{
    //--------------------------------------------------------------------------
    //  Fields
    //--------------------------------------------------------------------------
    private final PublishProgressPage owner;


    //--------------------------------------------------------------------------
    //  Constructor
    //--------------------------------------------------------------------------
    ProgressForwarderA(final PublishProgressPage owner, Object unused) { this(owner); }

    private ProgressForwarderA(final PublishProgressPage owner)
    {
        super();
        this.owner = owner;
    }


    //--------------------------------------------------------------------------
    //  Overridden methods
    //--------------------------------------------------------------------------

    @Override
    public void setNote(final String value)
    {
        // Every setter calls the base class first, so the monitor's own range, read back by
        // getMinimum and getMaximum in setValue, stays in step with the widget.
        super.setNote(value);
        PublishProgressPage.getStatusList(owner).setStatus(value);
    }


    @Override
    public void setIndeterminate(boolean value)
    {
        super.setIndeterminate(value);
        PublishProgressPage.getStatusList(owner).getBar().setIndeterminate(value);
    }


    @Override
    public void setMaximum(int value)
    {
        super.setMaximum(value);
        PublishProgressPage.getStatusList(owner).getBar().setMaximum(value);
    }


    @Override
    public void setMinimum(int value)
    {
        super.setMinimum(value);
        PublishProgressPage.getStatusList(owner).getBar().setMinimum(value);
    }


    @Override
    public void setValue(int value)
    {
        super.setValue(value);

        float base = getMinimum();
        float span = getMaximum() - base;
        // The fraction is measured from the minimum: minimum 0, maximum 200 and value 50 give
        // 0.25.
        float pct = (value - base) / span;

        PublishProgressPage.getStatusList(owner).getBar().setValue(value);
        // The format pattern comes from decode, and the fraction is boxed as a Double for the
        // formatter.
        String s = Crypto.getInstance().format(decode(""), new Double(pct));
        PublishProgressPage.getStatusList(owner).setPercentText(s);
    }


    @Override
    public void reset()
    {
        super.reset();
    }


    @Override
    public void finish(final Object e)
    {   
		if (PublishProgressPage.getStep(owner) == 1)
		{
            // Only a Boolean TRUE counts as success; null, FALSE or any other object reports the
            // prepare phase as pending.
            if ((e != null) && (e instanceof Boolean) && (((Boolean) e).booleanValue() == true))
            {
            	PublishEvent pe = new PublishEvent(this, PublishEvent.PHASE_PREPARE, PublishEvent.STATE_DONE);
            	PublishProgressPage.getOwner(owner).publishStateChanged(pe);
            }
            else
            {
            	PublishEvent pe = new PublishEvent(this, PublishEvent.PHASE_PREPARE, PublishEvent.STATE_PENDING);
            	PublishProgressPage.getOwner(owner).publishStateChanged(pe);
            }

            // The finished step is shown in both outcomes, and the return keeps the step-2 branch
            // from also running.
            owner.showFinishedStep();
            return;
        }
        if (PublishProgressPage.getStep(owner) == 2)
        {
            // The page's onCancel runs first; the event then reports the publish phase as pending
            // if the monitor is canceled and as done otherwise.
            owner.onCancel();
            if (isCanceled())
            {
            	PublishEvent pe = new PublishEvent(this, PublishEvent.PHASE_PUBLISH, PublishEvent.STATE_PENDING);
            	PublishProgressPage.getOwner(owner).publishStateChanged(pe);
            }
            else
            {
            	PublishEvent pe = new PublishEvent(this, PublishEvent.PHASE_PUBLISH, PublishEvent.STATE_DONE);
            	PublishProgressPage.getOwner(owner).publishStateChanged(pe);
            }
        }
    }


    //--------------------------------------------------------------------------
    //  Internal
    //--------------------------------------------------------------------------

    // Restores an obfuscated string literal.
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            // Same XOR pass as the other decode helpers in the package but with this class's own
            // five keys, so its encoded strings only decode correctly here.
            switch (i % 5)
            {
                case 0: key = 121; break;
                case 1: key = 3; break;
                case 2: key = 94; break;
                case 3: key = 7; break;
                default: key = 39; break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
