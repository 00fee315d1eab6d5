/*
 * Repaints the given LoaderApplet every 200 ms in an endless loop, ignoring interruptions.
 */
package renvelia.m.audio.loader;

class RepaintTimer extends Thread
{
	LoaderApplet view;

	public RepaintTimer(LoaderApplet view)
	{
		this.view=view;
	}

	public void run()
	{
		while(true)
		{
			this.view.repaint();

			try
			{
				sleep(200);
			}
			catch(Exception e)
			{
			}
		}
	}
}
