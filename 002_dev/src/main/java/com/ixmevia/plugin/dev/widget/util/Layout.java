/*
 * Builds a layout Container from a fluent set of options. Callers chain the setters, each of which
 * returns the same Layout, and then call asElement. That call turns the collected flags into a
 * container with the layout content style and the matching presentation styles or width and height
 * properties. Each asElement call creates a new container from the current state.
 */
package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.Container;

/**
 * Utility to create containers used for layouting.
 * 
 *
 */
public class Layout {

	/**
	 * Immutable per-side margin flags; the no-argument form sets all four sides.
	 */
	private static class Margin {
		
		private final boolean top;
		private final boolean right;
		private final boolean bottom;
		private final boolean left;

		public Margin() {
			this(true, true, true, true);
		}
		
		public Margin(final boolean top, final boolean right, final boolean bottom, final boolean left) {
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.left = left;
		}
		
		public boolean fullMargin() {
			return isTop() && isRight() && isBottom() && isLeft();
		}
		
		public boolean someMargin() {
			return isTop() || isRight() || isBottom() || isLeft();
		}

		public boolean isTop() {
			return top;
		}

		public boolean isRight() {
			return right;
		}

		public boolean isBottom() {
			return bottom;
		}

		public boolean isLeft() {
			return left;
		}
		
	}
	
	private final String name;
	
	private boolean horizontal = false;
	private boolean fullHeight = false;
	private boolean fullWidth = false;
	private Margin margin;
	private boolean alignRight = false;
	private boolean undefinedSize = false;
	
	/**
	 * -1 marks an unset size. Passing -1 to width or height therefore clears an earlier value,
	 * while 0 counts as set.
	 */
	private int height = -1;
	private int width = -1;

	public Layout(final String name) {
		this.name = name;
	}
	
	public Layout alignRight() {
		alignRight = true;
		return this;
	}
	
	public Layout horizontal() {
		horizontal = true;
		return this;
	}
	
	public Layout fullHeight() {
		this.fullHeight = true;
		return this;
	}
	
	public Layout fullWidth() {
		this.fullWidth = true;
		return this;
	}
	
	public Layout width(final int width) {
		this.width = width;
		return this;
	}
	
	public Layout height(final int height) {
		this.height = height;
		return this;
	}
	
	public Layout margin() {
		margin = new Margin();
		return this;
	}
	
	public Layout margin(final boolean top, final boolean right, final boolean bottom, final boolean left) {
		margin = new Margin(top, right, bottom, left);
		return this;
	}
	
	/**
	 * Sets the flag for the layout to have undefined size. The flag only applies when neither width nor height is set.
	 * 
	 * @see PresentationStyleEnum#UNDEFINED_SIZE
	 */
	public Layout undefinedSize() {
		undefinedSize = true;
		return this;
	}
	
	public Container asElement() {		
		// name is passed through unchecked, so a null name reaches the Container constructor as it
		// is.
		final Container container = new Container(name);
		
		container.setContentStyle(ContentStyleEnum.LAYOUT.value());
		
		if (horizontal) { 
			container.addPresentationStyle(PresentationStyleEnum.HORIZONTAL.value());
		}
		
		// An explicit height wins over fullHeight: with height(300).fullHeight() only the height
		// property is written, and no full-height style is added.
		if (height != -1) {
			container.setProperty("height", height);
		} else if (fullHeight) {
			container.addPresentationStyle(PresentationStyleEnum.FULL_HEIGHT.value());
		}
		
		if (width != -1) {
			container.setProperty("width", width);
		} else if (fullWidth) {
			container.addPresentationStyle(PresentationStyleEnum.FULL_WIDTH.value());
		}
		
		
		// fullWidth and fullHeight do not block this style; only numeric sizes do.
		if (undefinedSize && width == -1 && height == -1) { //Only when neither width nor height is set.
			container.addPresentationStyle(PresentationStyleEnum.UNDEFINED_SIZE.value());
		}
		
		if (margin != null) { 
			// All four sides collapse into the single margin style. Otherwise each chosen side
			// gets its own style, so margin(true, false, true, false) adds only the top and bottom
			// styles, and margin(false, false, false, false) adds none.
			if (margin.fullMargin()) {
				container.addPresentationStyle(PresentationStyleEnum.MARGIN.value());
			} else if (margin.someMargin()){
				if (margin.isTop()) {
					container.addPresentationStyle(PresentationStyleEnum.MARGIN_TOP.value());
				}
				if (margin.isRight()) {
					container.addPresentationStyle(PresentationStyleEnum.MARGIN_RIGHT.value());
				}
				if (margin.isBottom()) {
					container.addPresentationStyle(PresentationStyleEnum.MARGIN_BOTTOM.value());
				}
				if (margin.isLeft()) {
					container.addPresentationStyle(PresentationStyleEnum.MARGIN_LEFT.value());
				}
			}
		}
		
		if (alignRight) {
			container.addPresentationStyle(PresentationStyleEnum.ALIGN_RIGHT.value());
		}
		
		return container;
	}
	
}
