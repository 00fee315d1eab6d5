/*
 * Runnable that calls loadSvg on the SvgItem it was built for.
 */
package renvelia.render;

class SvgLoadTask implements Runnable {
	private final SvgItem owner;
	SvgLoadTask(SvgItem owner) {
		this.owner = owner;
	}
	public void run() {
		owner.loadSvg();
	}
}
