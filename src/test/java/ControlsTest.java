/*
 * Builds single image controls straight from the connection and chat screen layouts of a fresh
 * shell's settings, fetched through the screen and bottom helpers. The tests check listener lists
 * that change during dispatch, card removal, painting and focus loss in dialogs, and runs of
 * styled text. They also cover rules text containing backslashes, images that fail to load, and
 * band-wise scaling of a tiled layout.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.time.Duration;
import org.junit.jupiter.api.Test;

/** The image controls every screen is built of, on the layouts of the data file. */
class ControlsTest
{
	static Layout screen(char chScreen) throws Exception
	{
		return TestShell.shell().getSettings().getNSLayout().getNSLayout(chScreen);
	}

	static Layout bottom() throws Exception
	{
		return screen(NetShell.CONNECTIONSCREEN).getNSLayout(ConnectionScreen.BOTTOMPANEL);
	}

	@Test
	void aListenerThatRemovesItselfLeavesTheOthersCalled() throws Exception
	{
		// rgc[0] counts button actions and rgc[1] counts card changes; using an array lets the
		// lambdas change them.
		int[] rgc = new int[2];
		ImageButton button = new ImageButton(bottom(), BottomPanel.EXITBUTTON);
		// This listener removes itself during the dispatch, and the listener added after it must
		// still run exactly once.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
				{ button.removeActionListener(this); }
		});
		button.addActionListener(e -> rgc[0]++);
		TestShell.click(button);
		assertEquals(1, rgc[0]);

		CardPanel cards = new CardPanel(screen(NetShell.CHATSCREEN), ChatScreen.CARD, true);
		cards.addCard(cards.getNSLayout(), ChatScreen.PLAYERSPANEL, new java.awt.Panel());
		cards.addCard(cards.getNSLayout(), ChatScreen.ROOMSPANEL, new java.awt.Panel());
		cards.addItemListener(new ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e)
				{ cards.removeItemListener(this); }
		});
		cards.addItemListener(e -> rgc[1]++);
		// Showing card 0 fires the item event to both listeners, in the same way that the click
		// does for action listeners.
		cards.setVisibleCard(0);
		assertEquals(1, rgc[1]);

		// removing every card keeps the slider and the bottom strip
		cards.removeAllCards();
		assertEquals(cards, cards.m_slider.getParent());
		assertEquals(cards, cards.m_bottom.getParent());
		// With no cards left, the selected index is -1.
		assertEquals(-1, cards.getICardSelect());
	}

	@Test
	void aDialogPaintsWithoutAClipAndClosesOnceItLosesTheFocus() throws Exception
	{
		ExitDialog dialog = new ExitDialog(bottom(), BottomPanel.EXITDIALOG);
		dialog.show();
		TestShell.waitFor(() -> dialog.isShowing());
		BufferedImage image = new BufferedImage(dialog.getWidth(), dialog.getHeight(), BufferedImage.TYPE_INT_RGB);
		// BufferedImage.createGraphics gives a Graphics with no clip set; paint runs on the event
		// thread, and the test only needs it not to throw.
		java.awt.EventQueue.invokeAndWait(() -> dialog.paint(image.createGraphics()));

		dialog.m_nFocus = 1;
		// With m_nFocus set to 1, a focus loss (here with a null event) is expected to dispose the
		// dialog, which the wait checks.
		dialog.focusLost(null);
		TestShell.waitFor(() -> !dialog.isDisplayable());
	}

	@Test
	void textAppendedWithoutAStyleAfterStyledTextTakesTheFieldsOwn() throws Exception
	{
		ImageText text = new ImageText(bottom().getNSLayout(BottomPanel.EXITDIALOG), ExitDialog.AREYOUSURE);
		text.setText("");
		TextStyle style = bottom().getNSLayout(BottomPanel.EXITDIALOG).getNSLayout(ExitDialog.TITLE).getTextStyle();
		text.appendText(style, "ab");
		text.appendText("cd");
		// "ab" takes indices 0 and 1 with the given style; "cd", appended with no style, takes
		// indices 2 and 3 and must get the field's own m_tag rather than the style before it.
		assertEquals(style, text.getTagFromIndex(1));
		assertEquals(text.m_tag, text.getTagFromIndex(2));
		assertEquals(text.m_tag, text.getTagFromIndex(3));
	}

	@Test
	void aRulesTextEndingInABackslashShowsIt() throws Exception
	{
		Layout pregame = screen(NetShell.CHATSCREEN).getNSLayout(ChatScreen_889.PREGAMEPANEL);
		Chunk chunkText = pregame.getNSLayout(PregamePanel_889.DYNASTYRULESDIALOG).getNSLayout('\u6265').getChunk();	// InfoDialog's text
		String strText = chunkText.getString(Layout.LABEL, null);
		// In Java source this is Line\nC:\ with a literal backslash-n pair and a trailing
		// backslash; building the dialog must not fail on it.
		chunkText.setString(Layout.LABEL, "Line\\nC:\\");
		try
		{
			new InfoDialog(pregame, PregamePanel_889.DYNASTYRULESDIALOG).dispose();
		}
		finally
		{
			// Restored in finally so the changed label does not outlive this test.
			chunkText.setString(Layout.LABEL, strText);
		}
	}

	@Test
	void aBrokenImageIsDrawnInItsColour() throws Exception
	{
		// Three bytes in no image format, so the image never loads.
		java.awt.Image broken = java.awt.Toolkit.getDefaultToolkit().createImage(new byte[] {1, 2, 3});
		TileImage tile = new TileImage(new Dimension(10, 10), new Rectangle(0, 0, 10, 10), broken, Color.red);
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		// The preemptive timeout makes a draw that waits on the image fail after 5 seconds instead
		// of hanging.
		assertTimeoutPreemptively(Duration.ofSeconds(5),
			() -> tile.draw(image.createGraphics(), new java.awt.Canvas(), new Dimension(10, 10), new Point(0, 0)));
		assertEquals(Color.red.getRGB(), image.getRGB(5, 5));
	}

	@Test
	void aTiledLayoutPlacesTheFarBandAfterTheCentreBand()
	{
		// designed 100 wide: bands 0-40, 40-60 (kept as it is), 60-100; shown 200 wide
		TileImage tile = new TileImage(new Dimension(100, 100), new Rectangle(60, 60, -20, -20), null, Color.black);
		// The expected values fit the far band starting at 60, right after the centre band, and
		// stretched from 40 to 140 wide, which is 3.5 times: 60 + 20 × 3.5 = 130 and 10 × 3.5 =
		// 35.
		assertEquals(new Rectangle(130, 130, 35, 35), tile.scaleRectangle(new Rectangle(80, 80, 10, 10), new Dimension(200, 200), null));
	}
}
