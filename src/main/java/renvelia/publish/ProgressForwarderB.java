/*
 * Progress monitor that mirrors note, range and value changes into a publish progress panel's bar
 * and status text, adding a formatted percent figure for each value. On finish, when the panel's
 * state is 1, it clears the panel's listener and sends a PublishEvent2 to the panel's host: phase
 * 0 with state 2 and the panel's viewlet info on success, or phase 0 with state 0 otherwise. In
 * any other state finish does nothing.
 */
package renvelia.publish;

import qarbon.common.progress.ProgressMonitor;
import qarbon.common.resources.Crypto;

class ProgressForwarderB extends ProgressMonitor
{
	//--------------------------------------------------------------------------
	//	Fields
	//--------------------------------------------------------------------------
	private final PublishProgressPanel owner;


	//--------------------------------------------------------------------------
	//	Constructor
	//--------------------------------------------------------------------------
	ProgressForwarderB(final PublishProgressPanel owner, Object unused) { this(owner); }

	private ProgressForwarderB(final PublishProgressPanel owner)
	{
		super();
		this.owner = owner;
	}


	//--------------------------------------------------------------------------
	//	Overridden methods
	//--------------------------------------------------------------------------

	@Override
	public void setNote(final String value)
	{
        super.setNote(value);
        PublishProgressPanel.getProgressBar(owner).setStatus(value);
    }


	@Override
	public void setIndeterminate(boolean value)
	{
        super.setIndeterminate(value);
        PublishProgressPanel.getProgressBar(owner).getBar().setIndeterminate(value);
    }


	@Override
	public void setMaximum(int value)
	{
        super.setMaximum(value);
        PublishProgressPanel.getProgressBar(owner).getBar().setMaximum(value);
    }


	@Override
	public void setMinimum(int value)
	{
        super.setMinimum(value);
        PublishProgressPanel.getProgressBar(owner).getBar().setMinimum(value);
    }


	@Override
	public void setValue(int value)
	{
        super.setValue(value);

        float base = getMinimum();
        float span = getMaximum() - base;
        // Share of the range covered, measured from the minimum: with minimum 0 and maximum 100, a
        // value of 10 gives 0.1.
        float pct = (value - base) / span;
        PublishProgressPanel.getProgressBar(owner).getBar().setValue(value);
        String s = Crypto.getInstance().format(decode(""), new Double(pct));
        PublishProgressPanel.getProgressBar(owner).setPercentText(s);
    }


	@Override
	public void reset()
	{
        super.reset();
    }


	@Override
	public void finish(final Object e)
	{   
		if (PublishProgressPanel.getState(owner) == 1)
		{
            // The listener is cleared before the event is sent, whichever outcome follows.
            owner.clearListener();

            // Success needs a Boolean TRUE, and only then is the viewlet info attached to the
            // event.
            if ((e != null) && (e instanceof Boolean) && (((Boolean) e).booleanValue() == true))
            {
            	PublishEvent2 pe = new PublishEvent2(this, 0, 2);
            	pe.setViewletInfo(PublishProgressPanel.getViewletInfo(owner));
            	PublishProgressPanel.getHost(owner).publishStateChanged(pe);
            }
            else
            {
            	PublishEvent2 pe = new PublishEvent2(this, 0, 0);
            	PublishProgressPanel.getHost(owner).publishStateChanged(pe);
            }
		}
	}


	//--------------------------------------------------------------------------
	//	Internal
	//--------------------------------------------------------------------------

	// Restores an obfuscated string literal.
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			// Each character is XORed with the key picked by its index modulo 5, from this class's
			// own set of five keys.
			switch (i % 5)
			{
				case 0: key = 20; break;
				case 1: key = 97; break;
				case 2: key = 69; break;
				case 3: key = 19; break;
				default: key = 100; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs);
	}
}
