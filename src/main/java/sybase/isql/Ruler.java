package sybase.isql;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
Implements a horizontal ruler to assist in table column breaking.

@see ColWidthTable
*/
class Ruler extends JPanel
{
	// The physical width of a table cell.  Also the distance between
	// units on the ruler.
	private static int _cellWidth = 0;

	// Parameters controlling the appearance of the tabs.  The tab's
	// visible body has the dimensions of TabWidth x TabHeight.
	protected static final int TabWidth = 6;
	protected static final int TabHeight = 4;

	protected static final Border DefaultBorder = new RulerBorder();

	private JTable _table;

	// The column breaks for the table.
	private TabSet _tabs;

	// The graphics settings.
	private Font _unitsFont;
	private int _fontHeight;
	private int _fontAscent;

	/**
	Creates a ruler for the given table.

	@param table the table this ruler is a part of
	*/

	Ruler(JTable table)
	{
		_table = table;
		_cellWidth = _table.getCellRect(0, 0, true).width;
		setBackground(Color.white);

		MouseInputListener listener = createMouseInputListener();
		if (listener != null)
		{
			addMouseListener(listener);
			addMouseMotionListener(listener);
			table.addMouseListener(listener);
			table.addMouseMotionListener(listener);
		}

		Border border = createBorder();
		if (border != null)
			setBorder(border);
	}

	/**
	Returns the number of column breaks set in the ruler.
	*/

	int getColumnBreakCount()
	{
		int count = 0;
		if (_tabs != null)
			count = _tabs.getTabCount();
		return count;
	}

	/**
	Returns the column break represented by the n'th tab.
	*/

	int getColumnBreak(int tabIndex)
	{
		return (int)_tabs.getTab(tabIndex).getPosition() / _cellWidth;
	}

	/**
	Sets a column break on the ruler, or removes one, if there already
	is one defined, in this position.
	*/

	void toggleColumnBreak(int position)
	{
		// Determine if a column break exists there already.
		boolean exists = false;
		int max = getColumnBreakCount();
		for (int i = 0; i < max; i++)
		{
			if (getColumnBreak(i) == position)
			{
				exists = true;
				break;
			}
		}

		// Add or remove a break from the list.
		int[] breaks;
		if (exists)
		{
			int k = 0;
			breaks = new int[max - 1];
			for (int i = 0; i < max; i++)
			{
				int n = getColumnBreak(i);
				if (n != position)
					breaks[k++] = n;
			}
		}
		else
		{
			int k = 0;
			boolean indexSet = true;
			breaks = new int[max + 1];
			int n;
			for (int i = 0; i < max; i++)
			{
				n = getColumnBreak(i);
				if (indexSet && position < n)
				{
					indexSet = false;
					breaks[k++] = position;
				}
				breaks[k++] = n;
			}
			if (indexSet)
				breaks[k++] = position;
		}

		setColumnBreaks(breaks);
	}

	/**
	Assigns explicit column breaks values.

	@param breaks an array of column-break positions
	*/

	void setColumnBreaks(int[] breaks)
	{
		_tabs = null;
		TabSet tabs = null;
		int max = breaks.length;
		if (max > 0)
		{
			TabStop[] stops = new TabStop[max];
			for (int i = 0; i < max; i++)
				stops[i] = new TabStop(_cellWidth * breaks[i]);
			tabs = new TabSet(stops);
		}
		setTabSet(tabs);
	}

	/**
	Sets the polymorphic tab set.
	*/

	protected void setTabSet(TabSet tabs)
	{
		_tabs = tabs;
		repaint();

		// Make sure any new information gets updated to the table, as well.
		if (_table != null)
		{
			_table.repaint();
			if (_table instanceof ColWidthTable)
				((ColWidthTable)_table).updateSummary();
		}
	}

	/**
	Returns the polymorphic tab set.
	*/

	protected TabSet getTabSet()
	{
		return _tabs;
	}

	/**
	Sets the bounds of this ruler, always using the width of the table.
	*/

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, _table.getBounds().width, height);
	}

	/**
	Paints the scale and the breaks within the clip rectangle.
	*/

	protected void paintComponent(Graphics g)
	{
		Rectangle paintRect = g.getClipBounds();
		Insets insets = getInsets();

		_cellWidth = _table.getCellRect(0, 0, true).width;
		updateFontIfNecessary();

		// Paint the background.
		g.setColor(getBackground());
		g.fillRect(paintRect.x, paintRect.y, paintRect.width, paintRect.height);

		drawScale(g, paintRect, insets);
		drawColumnBreaks(g, paintRect, insets);
	}

	/**
	Draws the ruler scale.

	@param g the graphics context
	@param paintRect the repainting area
	@param ins the ruler insets
	*/

	protected void drawScale(Graphics g, Rectangle paintRect, Insets ins)
	{
		int numsTop = getUnitsFontAscent();
		int ticksTop = getUnitsFontHeight() / 2;

		if (ins != null)
		{
			numsTop += ins.top;
			ticksTop += ins.top;
		}

		g.setColor(getUnitsColor());
		g.setFont(getUnitsFont());

		int unit;
		int start = Math.max(0, (paintRect.x / _cellWidth) * _cellWidth);
		int finish = paintRect.x + paintRect.width;

		for (unit = start; unit <= finish; unit += _cellWidth)
		{
			switch ((unit / _cellWidth) % 10)
			{
				case 5:
					g.drawLine(unit, ticksTop - 3, unit, ticksTop + 3);
					break;
				case 0:
					String s = Integer.toString(unit / _cellWidth);
					g.drawString(s, unit - g.getFontMetrics().
						stringWidth(s) / 2, numsTop);
					break;
				default:
					g.drawLine(unit, ticksTop - 1, unit, ticksTop + 1);
			}
		}
	}

	/**
	Draws the breaks set on the ruler.

	@param g the graphics context
	@param r the repainting area
	@param ins the ruler insets
	*/

	protected void drawColumnBreaks(Graphics g, Rectangle r, Insets ins)
	{
		TabSet tabs = getTabSet();
		int x = r.x - 10;
		int end = r.x + r.width + 10;
		int y = getUnitsFontHeight() + TabHeight;

		if (ins != null)
			y += ins.top;

		if (tabs != null)
		{
			g.setColor(getTabColor());
			TabStop tab;
			while (true)
			{
				tab = tabs.getTabAfter(x + 0.01f);
				if (tab != null)
				{
					x = (int)tab.getPosition();
					if (x <= end)
						drawBreak(g, x, y);
					else
						tab = null;
				}
				if (tab == null)
					break;
			}
		}
	}

	/**
	Draws a single column break as a downward-pointing triangle.

	@param g the graphics context
	@param x the x-origin of the break
	@param y the y-origin of the break
	*/

	protected void drawBreak(Graphics g, int x, int y)
	{
		x -= (TabWidth / 2);
		int[] xpoints = { x, x + TabWidth + 1, x + (TabWidth / 2) };
		int[] ypoints = { y - TabHeight, y - TabHeight, y };

		g.fillPolygon(xpoints, ypoints, 3);
	}

	/**
	Returns the color of the ruler's numeric labels.
	*/

	protected Color getUnitsColor()
	{
		return Color.black;
	}

	/**
	Returns the font of the ruler's numeric labels.
	*/

	protected Font getUnitsFont()
	{
		return getFont();
	}

	/**
	Returns the color of the break indicators.
	*/

	protected Color getTabColor()
	{
		return Color.black;
	}

	/**
	Returns the size needed for the units font and the break indicators.
	*/

	public Dimension getPreferredSize()
	{
		updateFontIfNecessary();

		Insets ins = getInsets();
		Dimension d = null;

		// The height of this ruler must be that of the units font plus
		// the tab stop height plus the border and insets (if there are any).

		if (ins != null)
		{
			d = new Dimension(ins.left + ins.right + 10,
				ins.top + ins.bottom + getUnitsFontHeight() + TabHeight);
		}
		else
			d = new Dimension(10, getUnitsFontHeight());

		return d;
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	private int getUnitsFontAscent()
	{
		return _fontAscent;
	}

	private int getUnitsFontHeight()
	{
		return _fontHeight;
	}

	private void updateFontIfNecessary()
	{
		Font font = getUnitsFont();
		if (_unitsFont != font)
		{
			_fontAscent = 0;
			_fontHeight = 0;
			if (font != null)
			{
				FontMetrics fm = getFontMetrics(font);
				if (fm != null)
				{
					_fontHeight = fm.getHeight();
					_fontAscent = fm.getAscent();
					_unitsFont = font;
				}
			}
		}
	}

	/**
	Returns 'tab' whose position is closest to 'x'.  Returns null if nothing
	is found.

	@param x the x-coordinate to associate with a tab
	*/

	protected TabStop getTabClosestTo(int x)
	{
		TabSet tabs = getTabSet();
		float xf = (float)x;

		if (tabs != null)
		{
			TabStop tab;
			int pad = TabWidth;
			int k = tabs.getTabCount() - 1;

			for (int i = k; i >= 0; i--)
			{
				tab = tabs.getTab(i);
				if ((xf >= tab.getPosition() - pad) &&
					(xf <= (tab.getPosition() + pad)))
				{
					// The closest to 'x'
					return tab;
				}
			}
		}
		return null;
	}

	/**
	Factory method for mouse event handling.

	@return a MouseInputHandler instance
	*/

	protected MouseInputListener createMouseInputListener()
	{
		return new MouseInputHandler();
	}

	/**
	Factory method for setting the component's border.
	*/

	protected Border createBorder()
	{
		return DefaultBorder;
	}

	/**
	RulerBorder is the border drawn around the ruler.
	 */

	protected static class RulerBorder implements Border
	{
		protected static final Insets DefaultInsets = new Insets(2, 0, 4, 0);

		public void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height)
		{
			g.setColor(Color.darkGray);
			g.drawLine(x, y + 1, x + width, y + 1);
			g.setColor(Color.lightGray);
			g.drawLine(x, y, x + width, y);
			g.fillRect(x, y + height - 3, width, 2);
		}

		public Insets getBorderInsets(Component c)
		{
			return (Insets)DefaultInsets.clone();
		}

		public boolean isBorderOpaque()
		{
			return false;
		}
	}

	/**
	Mouse event handler for break manipulation.
	*/

	protected class MouseInputHandler extends MouseInputAdapter
	{
		protected TabStop _tab;
		protected TabSet _originalTabs;
		protected TabStop _originalTab;
		protected boolean _dragging;

		public void mousePressed(MouseEvent e)
		{
			_dragging = true;
			_originalTabs = Ruler.this.getTabSet();
			_originalTab = getTabClosestTo(e.getX());
			if (_originalTab == null)
				_tab = createTabStop(e.getX());
			else
				_tab = null;
			resetTabs();
		}

		public void mouseReleased(MouseEvent e)
		{
			_dragging = false;
		}

		public void mouseDragged(MouseEvent e)
		{
			if (_dragging)
			{
				TabStop currentTab = createTabStop(e.getX());
				if (currentTab != _tab)
				{
					// If one or the other tab is null, we know we haven't
					// yet pressed, or dragged in the case of null, or we've
					// dragged off of the scale.  If not, make sure the tab
					// locations are different.
					boolean setIt = false;
					if (currentTab != null && _tab != null)
						setIt = !currentTab.equals(_tab);
					else
						setIt = true;
					if (setIt)
					{
						_tab = currentTab;
						resetTabs();
					}
				}
			}
		}

		/**
		Resets the tabs according to the new tab that's dragged.
		*/

		protected void resetTabs()
		{
			if (_tab == null)
			{
				if (_originalTab != null && _originalTabs != null)
				{
					// Remove the original tab we started with.
					int k = _originalTabs.getTabCount();
					if (k > 1)
					{
						TabStop[] tabs = new TabStop[k - 1];
						int m = 0;
						TabStop t;
						for (int i = 0; i < k; i++)
						{
							t = _originalTabs.getTab(i);
							if (t != _originalTab)
								tabs[m++] = t;
						}
						setTabSet(new TabSet(tabs));
					}
					else
						setTabSet(null);
				}
				else
					// Reset them, whatever they were
					setTabSet(_originalTabs);
				return;
			}

			TabStop[] newTabs = null;

			if (_originalTabs == null)
			{
				// Create a one-element tab
				newTabs = new TabStop[1];
				newTabs[0] = _tab;
			}
			else if (_originalTab == null)
			{
				// If adding an additional tab position, check for a
				// duplicate.
				if (isTabInSet(_tab.getPosition(), _originalTabs))
					return;
				int k = _originalTabs.getTabCount();
				int pos = _originalTabs.getTabIndexAfter(_tab.getPosition());
				newTabs = new TabStop[k + 1];
				if (pos == -1)
				{
					// An entry after the last tab
					for (int i = 0; i < k; i++)
						newTabs[i] = _originalTabs.getTab(i);
					newTabs[k] = _tab;
				}
				else
				{
					for (int i = 0; i < pos; i++)
						newTabs[i] = _originalTabs.getTab(i);
					newTabs[pos] = _tab;
					for (int i = pos; i < k; i++)
						newTabs[i + 1] = _originalTabs.getTab(i);
				}
			}

			// Adjust an existing tab
			else
			{
				// If adjusting an existing tab, check it doesn't have the
				// same position as another
				if (isTabInSet(_tab.getPosition(), _originalTabs))
					return;
				int k = _originalTabs.getTabCount();
				int pos = _originalTabs.getTabIndexAfter(_tab.getPosition());
				int i = 0;
				newTabs = new TabStop[k];

				if (pos == -1)
				{
					// An entry after the last tab
					for (int n = 0; n < k; n++)
					{
						newTabs[i] = _originalTabs.getTab(n);
						if (newTabs[i] != _originalTab)
							i++;
					}
					newTabs[i] = _tab;
				}
				else
				{
					for (int n = 0; n < pos; n++)
					{
						newTabs[i] = _originalTabs.getTab(n);
						if (newTabs[i] != _originalTab)
							i++;
					}
					newTabs[i++] = _tab;

					for (int n = pos; n < k && i < k; n++)
					{
						newTabs[i] = _originalTabs.getTab(n);
						if (newTabs[i] != _originalTab)
							i++;
					}
				}
			}

			if (newTabs != null)
				setTabSet(new TabSet(newTabs));
			else
				setTabSet(null);
		}

		// Looks at the elements of the tab set for a tab whose position
		// is given.  Returns true if one is found.
		private boolean isTabInSet(float pos, TabSet tabs)
		{
			boolean b = false;
			int k = tabs.getTabCount();
			for (int i = 0; i < k; i++)
			{
				if (tabs.getTab(i).getPosition() == pos)
				{
					b = true;
					break;
				}
			}
			return b;
		}

		/**
		Returns a new tab object at 'x'.

		@param x the tab's x position
		*/

		protected TabStop createTabStop(int x)
		{
			TabStop tab = null;
			Rectangle bounds = Ruler.this.getBounds();

			if (x >= 0 && x < bounds.width)
			{
				x += (TabWidth / 2);
				// Snap to a cell boundary.
				x = (x / _cellWidth) * _cellWidth;
				tab = getTabClosestTo(x);
				if (tab == null)
					tab = new TabStop(x, TabStop.ALIGN_LEFT,
						TabStop.LEAD_NONE);
			}

			return tab;
		}
	}
}
