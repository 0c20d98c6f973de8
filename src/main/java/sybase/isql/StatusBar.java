/*
 * Lays out a horizontal status bar of three bevelled panels, left to right: cursor line and
 * column, a source-control state indicator, and a stretchable status message. Setter methods
 * update the labels. addProgressBar hides the cursor panel and appends a progress bar of the same
 * size at the right end, and removeProgressBar undoes that. The checked-in and checked-out icons
 * are built once and recoloured to the system text colour.
 */
package sybase.isql;

import com.sybase.util.SybLabel;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

@SuppressWarnings("serial")
class StatusBar
   extends JPanel
{
	/**
	 * The only states setSourceControlIndicator accepts; any other value throws
	 * IllegalArgumentException.
	 */
	public static final int NOT_CONTROLLED = 0;
	public static final int CHECKED_IN = 1;
	public static final int CHECKED_OUT = 2;
	
	private SybLabel _lineLabel;
	private SybLabel _line;
	private SybLabel _columnLabel;
	private SybLabel _column;
	private SybLabel _statusMsg;
	private JPanel _cursorPositionPanel;
	private JPanel _statusPanel;
	private JPanel _sourceControlPanel;
	private SybLabel _sourceControlMessage;	
	private Icon _checkedInIcon = null;
	private Icon _checkedOutIcon = null;

	StatusBar()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		// One border instance is shared by all three panels.
		CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
				 BorderFactory.createEmptyBorder(0, 2, 0, 2));

		_cursorPositionPanel = new JPanel();
		_cursorPositionPanel.setLayout(new BoxLayout(_cursorPositionPanel, BoxLayout.X_AXIS));
		_cursorPositionPanel.setBorder(border);
		_lineLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(), "Line"));
		_cursorPositionPanel.add(_lineLabel);
		_cursorPositionPanel.add(Box.createHorizontalStrut(4));
		_line = new SybLabel();
		_cursorPositionPanel.add(_line);
		_cursorPositionPanel.add(Box.createHorizontalStrut(10));
		_columnLabel = new SybLabel(ISQLResource.getISQLString(GeneralResources.getName(), "Column"));
		_cursorPositionPanel.add(_columnLabel);
		_cursorPositionPanel.add(Box.createHorizontalStrut(4));
		_column = new SybLabel();
		_cursorPositionPanel.add(_column);

		add(_cursorPositionPanel);
		add(Box.createHorizontalStrut(4));

		_sourceControlPanel = new JPanel();
		_sourceControlPanel.setBorder(border);
		_sourceControlPanel.setLayout(new BoxLayout(_sourceControlPanel, BoxLayout.X_AXIS));
		// A single space rather than empty text keeps the label one text line tall when it has
		// nothing to show.
		_sourceControlMessage = new SybLabel(" ");
		_sourceControlMessage.setIconTextGap(4);
		_sourceControlPanel.add(_sourceControlMessage);
		// Cycles through both labelled states to find the wider preferred width, then ends on
		// NOT_CONTROLLED and fixes the label at that width, so the bar doesn't shift when the
		// state changes. This also builds both icons during construction. The height comes from
		// the blank state.
		int len = -1;
		setSourceControlIndicator(CHECKED_IN);
		len = Math.max(_sourceControlMessage.getPreferredSize().width, len);
		setSourceControlIndicator(CHECKED_OUT);
		len = Math.max(_sourceControlMessage.getPreferredSize().width, len);
		setSourceControlIndicator(NOT_CONTROLLED);
		Dimension dim = _sourceControlMessage.getPreferredSize();
		dim.width = len;
		_sourceControlMessage.setPreferredSize(dim);
		_sourceControlMessage.setMinimumSize(dim);
		_sourceControlMessage.setMaximumSize(dim);
		
		add(_sourceControlPanel);
		add(Box.createHorizontalStrut(4));

		_statusPanel = new JPanel();
		_statusPanel.setBorder(border);
		_statusPanel.setLayout(new BoxLayout(_statusPanel, BoxLayout.X_AXIS));
		_statusMsg = new SybLabel(" ");
		_statusMsg.setIconTextGap(4);
		_statusPanel.add(_statusMsg);
		// The glue keeps the message pinned left while the panel stretches to fill the rest of the
		// bar.
		_statusPanel.add(Box.createHorizontalGlue());

		add(_statusPanel);
	}

	/**
	 * Only the child references are nulled; no other method may be called on this bar afterwards.
	 */
	void destroy()
	{
		_lineLabel = null;
		_line = null;
		_columnLabel = null;
		_column = null;
		_statusMsg = null;
		_cursorPositionPanel = null;
		_statusPanel = null;
		_sourceControlPanel = null;
		_sourceControlMessage = null;
	}
	
	void setCursorLocation(int line, int col)
	{
		_line.setText(Integer.toString(line));
		_column.setText(Integer.toString(col));
	}
	
	void setSourceControlIndicatorVisible(boolean visible)
	{
		_sourceControlPanel.setVisible(visible);
	}
	
	void setSourceControlIndicator(int state)
	{
		switch (state)
		{
		case NOT_CONTROLLED:
			_sourceControlMessage.setIcon(null);
			_sourceControlMessage.setText(" ");
			break;
		case CHECKED_IN:
			// Each icon is filtered once and cached for later state changes.
			if (_checkedInIcon == null)
				_checkedInIcon = createIcon(ISQLImages.getImage("checkedin"));
			_sourceControlMessage.setIcon(_checkedInIcon);
			_sourceControlMessage.setText(GeneralResources.getISQLString(GeneralResources.getName(), "CheckedIn"));
			break;
		case CHECKED_OUT:
			if (_checkedOutIcon == null)
				_checkedOutIcon = createIcon(ISQLImages.getImage("checkedout"));
			_sourceControlMessage.setIcon(_checkedOutIcon);
			_sourceControlMessage.setText(GeneralResources.getISQLString(GeneralResources.getName(), "CheckedOut"));
			break;
		default:
			throw new IllegalArgumentException("Illegal state:" + state);
		}
	}

	private Icon createIcon(Image img)
	{
		// The image is recoloured lazily through a FilteredImageSource; the returned icon draws
		// the filtered version, not the original.
		MonochromeImageFilter filter = new MonochromeImageFilter();
		Image image = Toolkit.getDefaultToolkit().createImage(
				new FilteredImageSource(img.getSource(), filter));
		return new ImageIcon(image);
	}
	
	private static class MonochromeImageFilter extends RGBImageFilter
	{
		MonochromeImageFilter()
		{
			// Allows the filter to recolour an indexed image's palette instead of every pixel,
			// which holds because filterRGB ignores x and y.
			canFilterIndexColorModel = true;
		}
		
		/**
		 * Ignores position and the input pixel, returning SystemColor.controlText's ARGB value,
		 * alpha included, for every pixel.
		 */
		public int filterRGB(int x, int y, int rgb)
		{
			// return that the image should be drawn in text label's color
			return SystemColor.controlText.getRGB();
		}
	}

	void setStatusMessage(Icon icon, String s)
	{
		// Null becomes a single space, as in the constructor, so the label keeps its height.
		if (s == null) s = " ";
		_statusMsg.setIcon(icon);
		_statusMsg.setText(s);
	}
	
	void addProgressBar(JProgressBar bar, String statusString, Icon icon)
	{
		// Giving the bar the cursor panel's preferred size as its minimum, preferred and maximum
		// size keeps the bar's overall width unchanged while the panel is hidden.
		Dimension dim = _cursorPositionPanel.getPreferredSize();
		bar.setPreferredSize(dim);
		bar.setMaximumSize(dim);
		bar.setMinimumSize(dim);
		_cursorPositionPanel.setVisible(false);
		add(bar);
		// A null statusString keeps the current text, but the icon is replaced in every case, even
		// with null.
		if (statusString != null)
			_statusMsg.setText(statusString);
		_statusMsg.setIcon(icon);
		revalidate();
	}
	
	void removeProgressBar(JProgressBar bar, String statusString, Icon icon)
	{
		remove(bar);
		_cursorPositionPanel.setVisible(true);
		// Unlike addProgressBar, a null string here clears the text to a single space.
		if (statusString == null)
			statusString = " ";
		_statusMsg.setText(statusString);
		_statusMsg.setIcon(icon);
		revalidate();
	}
}
