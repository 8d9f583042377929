/*
 * Paints a background image into a component by splitting each axis into bands and copying them at
 * their natural size, so a larger area is covered by repeating parts of the image instead of
 * scaling it; with no image, or one that fails to load, it fills with a colour. Points A and B
 * come from a scale rectangle and choose the mode per axis: A before B repeats the band between
 * them, while A after B repeats the bands left of B and right of A around point C. draw builds
 * destination and source edge arrays with calcTileDst and calcTileSrc, caches them by area size
 * and C, then draws one tile per cell. scaleRectangle moves a rectangle laid out for the design
 * size by the same per-axis rules.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

////
// TileImage
//  This class represents a background image used for a dialog.
//

public class TileImage {

	// Data
	Image m_image;
	Color m_color;
	/**
	 * Top-left of the scale rectangle; compared with m_ptB on each axis to pick stretching (A
	 * less), tiling (A greater) or neither (equal).
	 */
	Point m_ptA;
	Point m_ptB;
	/**
	 * Anchor of the middle band when tiling; starts at m_ptB and is replaced by the point passed
	 * to each draw that gets past the size checks.
	 */
	Point m_ptC;
	/**
	 * Size the layout was designed for; scaleRectangle measures growth against it.
	 */
	Dimension m_dim;
	boolean m_fTransparent;
	
	// Rendering Cache
	public static class Cache {
		/**
		 * Starting at -1 makes the first draw with any real size or point miss the cache.
		 */
		public Dimension m_dim = new Dimension(-1, -1);
		public Point m_ptC = new Point(-1, -1);
		public Dimension m_dimImage;
		/**
		 * Edge arrays per axis: consecutive destination entries bound one tile, and the source
		 * entry at the tile's start index says where to copy from.
		 */
		public int[] m_rgnDstX;
		public int[] m_rgnDstY;
		public int[] m_rgnSrcX;
		public int[] m_rgnSrcY;
	};
	Cache m_cache;
	
	////
	
	// Methods
	public TileImage() {
		m_image = null;
		m_color = Color.black;
		m_ptA = new Point(0, 0);
		m_ptB = new Point(0, 0);
		m_ptC = new Point(0, 0);
		m_dim = new Dimension(0, 0);
		m_fTransparent = false;
		m_cache = new Cache();
	}
	/**
	 * A negative width or height in rectScale puts B before A on that axis, which selects tiling;
	 * a positive extent selects stretching.
	 */
	public TileImage(Dimension dim, Rectangle rectScale, Image image,
			Color color) {
		m_image = image;
		m_color = color;
		m_ptA = new Point(rectScale.x, rectScale.y);
		m_ptB = new Point(rectScale.x + rectScale.width,
			rectScale.y + rectScale.height);
		m_ptC = new Point(m_ptB.x, m_ptB.y);
		m_dim = dim;
		m_fTransparent = false;
		m_cache = new Cache();
	}
	public Color getBackground() {
		return m_color;
	}
	public Dimension getSize() {
		return m_dim;
	}
	public Point getTL() {
		return m_ptA;
	}
	public Point getBR() {
		return m_ptB;
	}
	public void draw(Graphics g, Component comp) {
		// Draw the image or color to the Graphics Object
		draw(g, comp, comp.getSize(), new Point(0, 0), m_ptC);
	}
	public void draw(Graphics g, Component comp, Dimension dim, Point ptScroll) {
		draw(g, comp, dim, ptScroll, m_ptC);
	}
	public void draw(Graphics g, Component comp, Dimension dim, Point ptScroll,
			Point ptC) {
		if (g == null || comp == null || dim == null) {
			return;
		}
		if (dim.width <= 0 || dim.height <= 0) {
			return;
		}
		Cache cache = m_cache;
		// Stored before drawing, so later calls through the shorter overloads reuse this point.
		m_ptC = ptC;
		if (m_image == null) {
			g.setColor(m_color);
			g.fillRect(-ptScroll.x, -ptScroll.y, dim.width, dim.height);
			return;
		}
		// The edge arrays depend only on area size and C, so they are rebuilt only when either
		// changes.
		if (cache == null || !cache.m_dim.equals(dim)
				|| !cache.m_ptC.equals(m_ptC)) {
			// Reset the Caches
			if (cache == null) {
				cache = new Cache();
			}
			// Blocks the painting thread, polling every 250 ms, until the image is fully loaded,
			// so that getWidth and getHeight below return real sizes rather than -1. An image
			// that fails to load never completes: the colour is drawn instead, from now on.
			while (!comp.prepareImage(m_image, comp)) {
				if ((comp.checkImage(m_image, comp) & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
					m_image = null;
					draw(g, comp, dim, ptScroll, ptC);
					return;
				}
				try {
					Thread.sleep(250);
				} catch (Exception ex) {
				}
			}
			cache.m_ptC = m_ptC;
			cache.m_dim = dim;
			// Read only after loading completes; calcTileDst and calcTileSrc take it as the image
			// extent.
			cache.m_dimImage = new Dimension(m_image.getWidth(comp),
				m_image.getHeight(comp));
			cache.m_rgnDstX = calcTileDst(m_ptA.x, m_ptB.x, m_ptC.x,
				cache.m_dimImage.width, dim.width);
			cache.m_rgnDstY = calcTileDst(m_ptA.y, m_ptB.y, m_ptC.y,
				cache.m_dimImage.height, dim.height);
			cache.m_rgnSrcX = calcTileSrc(m_ptA.x, m_ptB.x, m_ptC.x,
				cache.m_dimImage.width, dim.width);
			cache.m_rgnSrcY = calcTileSrc(m_ptA.y, m_ptB.y, m_ptC.y,
				cache.m_dimImage.height, dim.height);
		}
		// Paint each tile
		for (int y = 1; y < cache.m_rgnDstY.length; y++) {
			if (cache.m_rgnDstY[y] > cache.m_rgnDstY[y - 1]) {
				for (int x = 1; x < cache.m_rgnDstX.length; x++) {
					if (cache.m_rgnDstX[x] > cache.m_rgnDstX[x - 1]) {
						g.drawImage(m_image,
							cache.m_rgnDstX[x - 1] - ptScroll.x,
							cache.m_rgnDstY[y - 1] - ptScroll.y,
							cache.m_rgnDstX[x] - ptScroll.x,
							cache.m_rgnDstY[y] - ptScroll.y,
							cache.m_rgnSrcX[x - 1],
							cache.m_rgnSrcY[y - 1],
							cache.m_rgnSrcX[x - 1] +
							cache.m_rgnDstX[x] - cache.m_rgnDstX[x - 1],
							cache.m_rgnSrcY[y - 1] +
							cache.m_rgnDstY[y] - cache.m_rgnDstY[y - 1],
							comp);
					}
				}
			}
		}
	}
	/**
	 * True when no image is set; otherwise starts loading and reports whether the image is fully
	 * ready, without the blocking wait that draw uses.
	 */
	public boolean prepareImage(Component comp) {
		if (m_image != null) {
			return comp.prepareImage(m_image, comp);
		}
		return true;
	}
	/**
	 * Maps each edge of a rectangle laid out for m_dim into an area of size dimThis, using the
	 * m_ptC stored by the last draw. Stretching example with A.x 20, B.x 50, design width 100 and
	 * dimThis width 170: an edge at 35 moves by 70*15/30 to 70, one at 60 moves by the full 70 to
	 * 130, and one at 10 stays. An axis with A equal to B is left as is.
	 */
	public Rectangle scaleRectangle(Rectangle r, Dimension dimThis,
			Point ptThisC) {
		int xStart = r.x;
		int yStart = r.y;
		int xEnd = r.x + r.width;
		int yEnd = r.y + r.height;
		if (m_ptA.x < m_ptB.x) {
			// Horizontal Stretching
			if (xStart > m_ptB.x) {
				xStart += dimThis.width - m_dim.width;
			} else if (xStart > m_ptA.x) {
				xStart += (dimThis.width - m_dim.width) *
					(xStart - m_ptA.x) / (m_ptB.x - m_ptA.x);
			}
			if (xEnd > m_ptB.x) {
				xEnd += dimThis.width - m_dim.width;
			} else if (xEnd > m_ptA.x) {
				xEnd += (dimThis.width - m_dim.width) *
					(xEnd - m_ptA.x) / (m_ptB.x - m_ptA.x);
			}
		} else if (m_ptA.x > m_ptB.x) {
			// Horizontal Tiling
			if (xStart < m_ptB.x) {
				xStart = xStart * m_ptC.x / m_ptB.x;
			} else if (xStart > m_ptA.x) {
				// After A the right band is rescaled into the space left past the shifted centre
				// band, where it starts; this divides by m_dim.width minus A.x.
				xStart = m_ptC.x + m_ptA.x - m_ptB.x + (dimThis.width - m_ptC.x - m_ptA.x + m_ptB.x) *
					(xStart - m_ptA.x) / (m_dim.width - m_ptA.x);
			} else {
				xStart = xStart + m_ptC.x - m_ptB.x;
			}
			if (xEnd < m_ptB.x) {
				xEnd = xEnd * m_ptC.x / m_ptB.x;
			} else if (xEnd > m_ptA.x) {
				xEnd = m_ptC.x + m_ptA.x - m_ptB.x + (dimThis.width - m_ptC.x - m_ptA.x + m_ptB.x) *
					(xEnd - m_ptA.x) / (m_dim.width - m_ptA.x);
			} else {
				xEnd = xEnd + m_ptC.x - m_ptB.x;
			}
		}
		if (m_ptA.y < m_ptB.y) {
			// Vertical Stretching
			if (yStart > m_ptB.y) {
				yStart += dimThis.height - m_dim.height;
			} else if (yStart > m_ptA.y) {
				yStart += (dimThis.height - m_dim.height) *
					(yStart - m_ptA.y) / (m_ptB.y - m_ptA.y);
			}
			if (yEnd > m_ptB.y) {
				yEnd += dimThis.height - m_dim.height;
			} else if (yEnd > m_ptA.y) {
				yEnd += (dimThis.height - m_dim.height) *
					(yEnd - m_ptA.y) / (m_ptB.y - m_ptA.y);
			}
		} else if (m_ptA.y > m_ptB.y) {
			// Vertical Tiling
			if (yStart < m_ptB.y) {
				yStart = yStart * m_ptC.y / m_ptB.y;
			} else if (yStart > m_ptA.y) {
				yStart = m_ptC.y + m_ptA.y - m_ptB.y + (dimThis.height - m_ptC.y - m_ptA.y + m_ptB.y) *
					(yStart - m_ptA.y) / (m_dim.height - m_ptA.y);
			} else {
				yStart = yStart + m_ptC.y - m_ptB.y;
			}
			if (yEnd < m_ptB.y) {
				yEnd = yEnd * m_ptC.y / m_ptB.y;
			} else if (yEnd > m_ptA.y) {
				yEnd = m_ptC.y + m_ptA.y - m_ptB.y + (dimThis.height - m_ptC.y - m_ptA.y + m_ptB.y) *
					(yEnd - m_ptA.y) / (m_dim.height - m_ptA.y);
			} else {
				yEnd = yEnd + m_ptC.y - m_ptB.y;
			}
		}
		return new Rectangle(xStart, yStart,
			xEnd - xStart, yEnd - yStart);
	}

	// Scaling and Tiling Helpers
	int[] calcTileSrc(int xL, int xR, int x, int cx, int cxDst) {
		int[] rgX;
		if (xL < xR) {
		    // Horizontal Stretching
			cxDst = (cxDst >= (cx - xR + xL)) ? cxDst : (cx - xR + xL);
			int cR = Math.max(0, (xR + cxDst - cx - xL) / (xR - xL));
		    rgX = new int[2 + cR + 2];
		    int i = 0;
		    rgX[i++] = 0;
		    rgX[i++] = xL;
		    for (int j = 0; j < cR; j++) {
		        rgX[i++] = xL;
		    }
		    rgX[i++] = xR;
		    rgX[i++] = cx;
		    return rgX;
		} else if (xL > xR) {
		    // Tiling
		    int cxS = cx - xL;
		    int cL = Math.max(0, (xR == 0) ? 0 : x / xR);
		    int cR = Math.max(0, (cxS == 0) ? 0 : (cxDst - (x + xL - xR)) / cxS);
		    rgX = new int[1 + cL + 2 + cR + 1];
		    int i = 0;
		    rgX[i++] = 0;
		    for (int j = 0; j < cL; j++) {
		        rgX[i++] = 0;
		    }
		    // The left copies all read from 0; the middle band reads from xR and every right copy
		    // from xL.
		    rgX[i++] = xR;
		    rgX[i++] = xL;
		    for (int j = 0; j < cR; j++) {
		        rgX[i] = rgX[i - 1];
		        i++;
		    }
		    rgX[i++] = cx;
		    return rgX;
		}
		// Neither mode on this axis: a single cell covering the area, read from the image origin.
		rgX = new int[2];
		rgX[0] = 0;
		rgX[1] = cxDst;
		return rgX;
	}
	int[] calcTileDst(int xL, int xR, int x, int cx, int cxDst) {
		int[] rgX;
		if (xL < xR) {
		    // Horizontal Stretching
			cxDst = (cxDst >= (cx - xR + xL)) ? cxDst : (cx - xR + xL);
			// Counts copies of the middle band that fit once both outer bands take their natural
			// width; cxDst is first raised to at least the image minus that band. With cx 100, xL
			// 20, xR 50 and cxDst 170, cR is 100/30 = 3 and the edges are 0,20,50,80,110,120,170:
			// the 110 to 120 cell takes a 10-pixel slice of the band and the last cell the
			// 50-pixel right band.
			int cR = Math.max(0, (xR + cxDst - cx - xL) / (xR - xL));
		    rgX = new int[2 + cR + 2];
		    int i = 0;
		    rgX[i++] = 0;
		    rgX[i++] = xL;
		    for (int j = 0; j < cR; j++) {
		        rgX[i] = rgX[i - 1] + xR - xL;
		        i++;
		    }
		    rgX[i++] = Math.max(0, xR + cxDst - cx);
		    rgX[i++] = cxDst;
		    return rgX;
		} else if (xL > xR) {
		    // Tiling
		    int cxS = cx - xL;
		    // cL whole left bands fit before C and cR whole right bands after the middle band.
		    // With cx 100, xR 20, xL 60, x 50 and cxDst 200, cL is 2, cR is 110/40 = 2, and the
		    // edges are 0,10,30,50,90,130,170,200; the middle band fills 50 to 90 and the end
		    // cells hold partial copies.
		    int cL = Math.max(0, (xR == 0) ? 0 : x / xR);
		    int cR = Math.max(0, (cxS == 0) ? 0 : (cxDst - (x + xL - xR)) / cxS);
		    rgX = new int[1 + cL + 2 + cR + 1];
		    int i = 0;
		    rgX[i++] = 0;
		    for (int j = 0; j < cL; j++) {
		        // Left copies step back from C by xR each, so any leftover sits at the start of
		        // the area.
		        rgX[i++] = x - (cL - j) * xR;
		    }
		    rgX[i++] = x;
		    rgX[i++] = Math.max(x, x + xL - xR);
		    for (int j = 0; j < cR; j++) {
		        rgX[i] = rgX[i - 1] + cxS;
		        i++;
		    }
		    rgX[i++] = cxDst;
		    return rgX;
		}
		rgX = new int[2];
		rgX[0] = 0;
		rgX[1] = cxDst;
		return rgX;
	}
};
