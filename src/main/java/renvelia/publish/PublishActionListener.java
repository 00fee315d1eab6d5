/*
 * On each action, asks the intro page's owner to take the publish manager's root item, refresh its
 * buttons and move to the next page, in that order.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PublishActionListener implements ActionListener
{
	private final IntroPage in;

	PublishActionListener( IntroPage in )
	{
		this.in = in;
	}

	public void actionPerformed( ActionEvent e )
	{
		IntroPage.getOwner( in ).setItem( PublishManager.getInstance().findRootItem() );
		IntroPage.getOwner( in ).updateButtons();
		IntroPage.getOwner( in ).next();
	}
}
