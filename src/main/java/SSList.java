import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class SSList extends ImageCanvas implements MouseListener, MouseMotionListener, KeyListener
	{
	Spreadsheet m_ss;

	public SSList(Layout layout, char chMnemonic, Spreadsheet ss, boolean fMultipleSelect)
		{
		/* Constructor */
		super(layout, chMnemonic);

		m_ss = ss;
		m_settings = m_layout.getSettings();
		m_style = m_layout.getTextStyle();
		m_vrow = new Vector();

		/* Initialize selection variables */
		m_crow = m_crowSelect = 0;
		m_fMultipleSelect = fMultipleSelect;

		/* Initialize context variables */
		setBackground(m_style.colorNormalB);
		m_dimLast = new Dimension(0, 0);
		m_irowMinLast = m_irowLimLast = 0;
		m_irowDelete = -1;
		
		/* Add event listeners */
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		
		/* Now validate the result */
		validate();
		}

	Layout m_layout = getNSLayout();
	Settings m_settings;

	Vector m_vrow;
	TextStyle m_style;

	/* Used for selection tracking */
	int m_crow;
	int m_crowSelect;
	Object m_objSelectStart;
	Object m_objSelectLast;
	Object m_objBold;

	/* Used to track the conditions under which recalculation was necessary */
	boolean m_fInvalid;
	boolean m_fMultipleSelect;

	/* Used to track update context */
	Dimension m_dimLast;
	int m_irowMinLast;
	int m_irowLimLast;
	int m_irowDelete;
	
	/********************************************************
	/********************************************************
	/***                                                  ***
	/***                       Lines                      ***
	/***                                                  ***
	/********************************************************
	/********************************************************/

	public boolean isEmpty()
		{
		/* Return true if the list is empty */
		return (m_crow == 0);
		}

	public void addLine(Object objId, Object[] rgobj, Object[] rgobjSort)
		{
		/* Appends a line of data to the end of the list */
		if (findRow(objId) >= 0)
			return;

		/* Add a new row and redraw */
		SSRow row = new SSRow(m_ss, this, objId, rgobj, rgobjSort, m_style);
		if (objId == m_objBold)
			row.setBold(true);
		else if (objId instanceof Player && m_objBold instanceof Player)
			{
			if (((Player) objId).matches((Player) m_objBold))
				row.setBold(true);
			}
		m_vrow.addElement(row);
		m_crow++;
		drawNow();
		}

	public void updateLine(Object objIdOld, Object objIdNew, Object[] rgobj, Object[] rgobjSort)
		{
		/* Updates an existing line in the list */
		int irow = findRow(objIdOld);
		if (irow >= 0)
			{
			/* Replace the old row with a new one */
			SSRow rowOld = getRow(irow);
			SSRow row = new SSRow(m_ss, this, objIdNew, rgobj, rgobjSort, m_style);
			m_vrow.setElementAt(row, irow);
			if (objIdNew == m_objBold)
				row.setBold(true);

			/* If the line is highlighted, update the selection */
			if (rowOld.getHighlight())
				{
				/* Update highlights now */
				rowOld.setHighlight(false);
				if (objIdOld != objIdNew)
					rowOld.updateHighlight(false);
				row.setHighlight(true);
				if (objIdOld == objIdNew)
					{
					/* Same object, so no selection event is needed; mark the highlight
					/*  as already reported.
					/**/
					row.ignoreHighlight();
					}
				else
					{
					/* The IDs aren't the same, report the new selection unless a
					/*  drag is in progress.
					/**/
					if (m_objSelectLast == null)
						row.updateHighlight(true);
					}
				}
			else
				rowOld.updateHighlight(false);
			drawNow();
			}
		}

	public void updateAddLine(Object objIdOld, Object objIdNew, Object[] rgobj, Object[] rgobjSort)
		{
		/* Updates an existing line in the list; if it doesn't exist, it creates it instead */
		int irow = findRow(objIdOld);
		if (irow >= 0)
			{
			/* Replace the old row with a new one */
			SSRow rowOld = getRow(irow);
			SSRow row = new SSRow(m_ss, this, objIdNew, rgobj, rgobjSort, m_style);
			m_vrow.setElementAt(row, irow);
			if (objIdNew == m_objBold)
				row.setBold(true);

			/* If the line is highlighted, update the selection */
			if (rowOld.getHighlight())
				{
				/* Update highlights now */
				rowOld.setHighlight(false);
				if (objIdOld != objIdNew)
					rowOld.updateHighlight(false);
				row.setHighlight(true);
				if (objIdOld == objIdNew)
					{
					/* Same object, so no selection event is needed; mark the highlight
					/*  as already reported.
					/**/
					row.ignoreHighlight();
					}
				else
					{
					/* The IDs aren't the same, report the new selection unless a
					/*  drag is in progress.
					/**/
					if (m_objSelectLast == null)
						row.updateHighlight(true);
					}
				}
			else
				rowOld.updateHighlight(false);
			drawNow();
			}
		else
			addLine(objIdNew, rgobj, rgobjSort);
		}

	public void removeLine(Object objId)
		{
		/* Removes a single line from the list */
		int irow = findRow(objId);
		if (irow >= 0)
			{
			/* Get current row */
			SSRow row = getRow(irow);

			/* If the row is selected, remove it from the selection list */
			if (row.getHighlight())
				{
				/* Deselect the row and report it */
				row.setHighlight(false);
				row.updateHighlight(false);
				m_crowSelect--;
				}

			/* Remove the row */
			m_vrow.removeElementAt(irow);
			m_crow--;

			/* Redraw, shifting the lines below up */
			m_irowDelete = irow;
			drawNow();
			}
		}

	public void removeAllLines()
		{
		/* Removes all lines from the list + clear the selection */
		for (int irow = 0; irow < m_crow; irow++)
			{
			/* Get current row */
			SSRow row = getRow(irow);

			/* If the row is selected, remove it from the selection list */
			if (row.getHighlight())
				{
				/* Remove from the selection */
				row.setHighlight(false);
				row.updateHighlight(false);
				m_crowSelect--;
				}
			}
		
		/* Remove all rows from list */
		m_vrow.removeAllElements();
		m_crow = 0;
		m_crowSelect = 0;
		m_fInvalid = true;
		draw();
		}

	public void boldLine(Object objId)
		{
		/* Makes the specified line bold */
		m_objBold = objId;

		/* Update the bold state of every row */
		for (int irow = 0; irow < m_crow; irow++)
			{
			/* Set bold accordingly */
			SSRow row = getRow(irow);
			row.setBold(m_objBold == row.getObject());
			}
		drawNow();
		}

	public void sortColumn(int iColumn, boolean fSortAsc)
		{
		/* Sorts the specified column in the list */
		if (iColumn < 0 || iColumn >= m_ss.getColumns())
			return;

		/* Initialize string and comparison object */
		int rgirow[] = new int[m_crow];
		SSRow rgrow[] = new SSRow[m_crow];
		String rgstr[] = new String[m_crow];
		int rgn[] = new int[m_crow];
		int nLeft;
		int nHeap;
		int irow;
		int jrow;
		int krow;
		int irowT;

		/* Initialize comparison functions */
		boolean fCompareStr = true;
		String strLast = null;
		int nLast = 0;

		/* This algorithm is based upon the heap sort method */
		jrow = m_crow/2;
		nLeft = m_crow;
		irow = 0;
		while (nLeft-- > 0)
			{
			/* Store a pointer to the element being sorted */
			SSRow row = (SSRow) m_vrow.elementAt(irow);
			Object obj = row.getColumn(iColumn);
			if (obj instanceof Integer)
				{
				nLast = ((Integer) obj).intValue();
				fCompareStr = false;
				}
			if (fCompareStr)
				strLast = obj.toString().toLowerCase();
			rgrow[nLeft] = row;
			rgstr[nLeft] = strLast;
			rgn[nLeft] = nLast;
			krow = nLeft;

			while (krow < jrow)
				{
				/* Initialize to the left node */
				irowT = krow+krow+1;

				/* Alter to the right node */
				int irowRight = rgirow[irowT];
				if (irowT+1 < m_crow)
					{
					/* Compare the two children */
					int nCmp;
					if (fCompareStr)
						nCmp = rgstr[rgirow[irowT+1]].compareTo(rgstr[rgirow[irowT]]);
					else
						nCmp = (rgn[rgirow[irowT+1]] > rgn[rgirow[irowT]]) ? 1 : ((rgn[rgirow[irowT+1]] < rgn[rgirow[irowT]]) ? -1 : 0);
					if ((nCmp > 0) || (nCmp == 0 && ((rgirow[irowT+1] < rgirow[irowT]) == fSortAsc)))
						{
						/* Right child is larger, move to it */
						irowRight = rgirow[irowT+1];
						irowT++;
						}
					}

				/* See if it's ok to stop yet */
				int nCmp;
				if (fCompareStr)
					nCmp = strLast.compareTo(rgstr[irowRight]);
				else
					nCmp = (nLast > rgn[irowRight]) ? 1 : ((nLast < rgn[irowRight]) ? -1 : 0);
				if ((nCmp > 0) || (nCmp == 0 && ((nLeft < irowRight) == fSortAsc)))
					break;

				/* Move the larger child up */
				rgirow[krow] = irowRight;
				krow = irowT;
				}
			rgirow[krow] = nLeft;
			irow++;
			}

		nHeap = m_crow;
		while (--nHeap > 0)
			{
			/* Determine the storage for the selected row and it's value */
			irowT = rgirow[nHeap];
			if (fCompareStr)
				strLast = rgstr[irowT];
			else
				nLast = rgn[irowT];
			
			/* Move the root of the heap to the end of the array */
			rgirow[nHeap] = rgirow[0];
			krow = 0;
			while ((irow = krow+krow+1) < nHeap)
				{
				/* Initialize to the left node */
				irow = krow+krow+1;
				
				/* Alter to the right node */
				int irowRight = rgirow[irow];
				if (irow+1 < nHeap)
					{
					/* Compare the two children */
					int nCmp;
					if (fCompareStr)
						nCmp = rgstr[rgirow[irow+1]].compareTo(rgstr[rgirow[irow]]);
					else
						nCmp = (rgn[rgirow[irow+1]] > rgn[rgirow[irow]]) ? 1 : ((rgn[rgirow[irow+1]] < rgn[rgirow[irow]]) ? -1 : 0);
					if ((nCmp > 0) || (nCmp == 0 && ((rgirow[irow+1] < rgirow[irow]) == fSortAsc)))
						{
						/* Right child is larger, move to it */
						irowRight = rgirow[irow+1];
						irow++;
						}
					}

				/* See if it's ok to stop yet */
				int nCmp;
				if (fCompareStr)
					nCmp = strLast.compareTo(rgstr[irowRight]);
				else
					nCmp = (nLast > rgn[irowRight]) ? 1 : ((nLast < rgn[irowRight]) ? -1 : 0);
				if ((nCmp > 0) || (nCmp == 0 && ((irowT < rgirow[irow]) == fSortAsc)))
					break;
				
				/* Move the larger child up */
				rgirow[krow] = irowRight;
				krow = irow;
				}
			rgirow[krow] = irowT;
			}

		/* Store the rows back in sorted order */
		if (fSortAsc)
			{
			for (irow = 0; irow < m_crow; irow++)
				m_vrow.setElementAt(rgrow[rgirow[irow]], irow);
			}
		else
			{
			/* Reverse order for sorting if descending */
			for (irow = 0; irow < m_crow; irow++)
				m_vrow.setElementAt(rgrow[rgirow[irow]], m_crow-irow-1);
			}

		/* Force a recalculation and draw because components have moved around */
		m_fInvalid = true;
		drawNow();
		}

		
	/********************************************************
	/********************************************************
	/***                                                  ***
	/***                      Selection                   ***
	/***                                                  ***
	/********************************************************
	/********************************************************/

	public int getRows()
		{
		/* Returns the number of items in the list */
		return m_crow;
		}

	SSRow getRow(int irow)
		{
		/* Returns the specified row */
		return (SSRow) m_vrow.elementAt(irow);
		}

	int findRow(Object objId)
		{
		/* Returns the row index of the specified ID, we return -1 if it isn't found */
		if (objId instanceof Player)
			{
			for (int irow = 0; irow < m_crow; irow++)
				if (((Player) getRow(irow).getObject()).matches((Player) objId))
					return irow;
			}
		else
			{
			for (int irow = 0; irow < m_crow; irow++)
				if (getRow(irow).getObject() == objId)
					return irow;
			}
		return -1;
		}

	public void select(Object objId, int modifiers)
		{
		/* Selects a line by the object's ID value */
		select(findRow(objId), modifiers);
		}

	public void select(int irow, int modifiers)
		{
		/* Selects a line by the specified row */
		if (irow < 0 || irow > m_crow)
			return;

		/* Determine highlight and/or selection action */
		if (!m_fMultipleSelect)
			modifiers &= ~(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);

		/* Determine the selection action to take */
		if ((modifiers & InputEvent.BUTTON1_MASK) == 0)
			{
			/* Not a left button selection - keep an existing selection
			/*  that already contains this row.
			/**/
			if (m_crowSelect == 0)
				selectHighlight(irow);
			else if (!getRow(irow).getHighlight())
				{
				selectClear(irow);
				selectHighlight(irow);
				}
			}
		else if ((modifiers & InputEvent.CTRL_MASK) != 0)
			{
			/* Select without changing start of highlight range */
			if (m_crowSelect == 0)
				selectHighlight(irow);
			else
				selectToggle(irow);
			}
		else if ((modifiers & InputEvent.SHIFT_MASK) != 0)
			{
			/* Select continuously from start */
			if (m_crowSelect == 0)
				selectHighlight(irow);
			else
				selectRange(irow);
			}
		else
			{
			/* Clear all states except this one, defaulting to a
			/*  toggle if only one row was selected before.
			/**/
			if (m_crowSelect == 0)
				selectHighlight(irow);
			else if (m_crowSelect == 1)
				{
				/* Clear previous selection and toggle one on/off */
				selectClear(irow);
				selectToggle(irow);
				}
			else
				{
				selectClear(irow);
				selectHighlight(irow);
				}
			}

		/* Draw the result */
		drawNow();
		}

	void selectHighlight(int irowHighlight)
		{
		/* Highlights the specified row */
		SSRow row = getRow(irowHighlight);

		/* See if row is already selected.  If not, make it so */
		if (!row.getHighlight())
			{
			/* Mark as selected */
			row.setHighlight(true);
			m_crowSelect++;
			}
		m_objSelectStart = row.getObject();
		}

	void selectToggle(int irowToggle)
		{
		/* Toggles the selected status on the specified row */
		SSRow row = getRow(irowToggle);

		/* See if row is already selected.  Toggle state accordingly */
		if (row.getHighlight())
			{
			/* Toggle off */
			row.setHighlight(false);
			m_crowSelect--;
			}
		else
			{
			/* Toggle on */
			row.setHighlight(true);
			m_crowSelect++;
			m_objSelectStart = row.getObject();
			}
		}

	void selectRange(int irowHighlight)
		{
		/* Selects a range of elements from the start highlight to the
		/*  specified row.  All rows outside this range are deselected.
		/**/
		int irowFind = findRow(m_objSelectStart);
		int irowFirst;
		int irowLast;
		int irow;

		/* Determine highlighting range */
		if (irowFind < 0)
			{
			/* Span the clicked row and all highlighted rows */
			irowFirst = irowLast = irowHighlight;
			for (irow = 0; irow < m_crow; irow++)
				{
				if (getRow(irow).getHighlight())
					{
					if (irow < irowFirst)
						irowFirst = irow;
					if (irow > irowLast)
						irowLast = irow;
					}
				}
			}
		else
			{
			/* Get range in correct order */
			if (irowHighlight < irowFind)
				{
				irowFirst = irowHighlight;
				irowLast = irowFind;
				}
			else
				{
				irowFirst = irowFind;
				irowLast = irowHighlight;
				}
			}

		/* Highlight/dehighlight all items between start/end */
		for (irow = 0; irow < m_crow; irow++)
			{
			SSRow row = getRow(irow);
			if (row.getHighlight())
				{
				if (irow < irowFirst || irow > irowLast)
					{
					row.setHighlight(false);
					m_crowSelect--;
					}
				}
			else if (irow >= irowFirst && irow <= irowLast)
				{
				row.setHighlight(true);
				m_crowSelect++;
				}
			}
		}

	void selectClear(int irowKeep)
		{
		/* Clears the current selection, leaving the specified row selected */
		int crow = m_crowSelect;
		for (int irow = 0; irow < m_crow && crow > 0; irow++)
			{
			SSRow row = getRow(irow);
			if (row.getHighlight())
				{
				/* Toggle off if we're supposed to */
				if (irow != irowKeep)
					{
					row.setHighlight(false);
					m_crowSelect--;
					}
					
				/* Decrement the selection/comparison count */
				crow--;
				}
			}
		}
		
	public void updateSelection()
		{
		/* Notifies the owner spreadsheet of new selections
		/**/
		for (int irow = 0; irow < m_crow; irow++)
			{
			/* De-select any rows, handle multiple select issues */
			getRow(irow).updateHighlight(false);
			}

		/* Go and add the rows that are selected */
		for (int irow = 0; irow < m_crow; irow++)
			getRow(irow).updateHighlight(true);
		}

	public Object[] getSelectedObjects()
		{
		/* Returns an array of selected objects */
		if (m_crowSelect == 0)
			return null;
		Object[] rgobj = new Object[m_crowSelect];

		/* Fill the array with all highlighted rows */
		for (int irowResult = 0, irow = 0; irow < m_crow; irow++)
			{
			SSRow row = getRow(irow);
			if (row.getHighlight())
				rgobj[irowResult++] = row.getObject();
			}
		return rgobj;
		}

		
	/********************************************************
	/********************************************************
	/***                                                  ***
	/***                      Drawing                     ***
	/***                                                  ***
	/********************************************************
	/********************************************************/

	public void draw(Graphics g)
		{
		synchronized (m_ss)
			{
			/* Draws the component within the specified rectangle using the supplied graphics context */
			Dimension dim = getSize();
			Dimension dimRow = new Dimension(dim.width, m_ss.getLineHeight());

			/* Determine the region of rows to draw */
			Point ptScroll = new Point(m_ss.getHScroll(), m_ss.getVScroll()*m_ss.getLineHeight());
			g.setFont(m_style.font);

			/* Determine line set to draw */
			int irowMin = m_ss.getVScroll();
			int irowLim = irowMin+(dim.height/m_ss.getLineHeight());
			int irowLimAll = Math.min(m_crow, irowLim+1);

			/* Determine action type - if size is unchanged, it is only necessary to fill in
			/*  lines which have changed or are null.  If the size has changed, it is likely
			/*  a scrollbar has been added or removed, or the window has been resized.  For
			/*  this case everything within the given scroll area is refilled.
			/**/
			if (dim.width != m_dimLast.width || dim.height != m_dimLast.height)
				{
				/* Redraw everything because the size of the canvas has changed */
				m_fInvalid = true;
				}
			else
				{
				/* The size of the canvas hasn't changed, re-use the previously drawn lines */
				if (irowMin != m_irowMinLast)
					{
					/* Scrolled by a number of lines, re-use the lines that haven't changed */
					int dyScroll = (m_irowMinLast-irowMin)*dimRow.height;
					irowLim += m_irowMinLast-irowMin;
					if (dyScroll < 0)
						{
						/* Shift the contents up */
						if (-dyScroll < dim.height)
							g.copyArea(0, -dyScroll, dim.width, dim.height+dyScroll, 0, dyScroll);
						}
					else if (dyScroll < dim.height)
						{
						/* Shift the contents down */
						g.copyArea(0, 0, dim.width, dim.height-dyScroll, 0, dyScroll);
						}
					}
				}
			if (!m_fInvalid && m_irowDelete >= 0)
				{
				/* One row was deleted, copy up one line from this row down */
				int dyScroll = (Math.max(0, m_irowDelete-irowMin)+1)*dimRow.height;
				if (dyScroll < dim.height)
					g.copyArea(0, dyScroll, dim.width, dim.height-dyScroll, 0, -dimRow.height);
				irowLim--;
				}

			/* Fill in the background if invalid */
			if (m_fInvalid)
				{
				/* Fill in the background for the cell */
				g.setColor(m_layout.getColor());
				g.fillRect(0, 0, dim.width, dim.height);
				}

			/* Draw each visible row */
			int irowRow;
			for (irowRow = irowMin; irowRow < irowLimAll; irowRow++)
				{
				/* Draw each row which is invalid */
				SSRow row = (SSRow) m_vrow.elementAt(irowRow);
				if (m_fInvalid || irowRow < m_irowMinLast || irowRow >= m_irowLimLast || irowRow >= irowLim || row.isInvalid())
					{
					/* Fill in the background if invalid */
					Point ptRow = new Point(2-ptScroll.x, (irowRow*dimRow.height)-ptScroll.y);
					if (row.getHighlight())
						{
						/* Fill in the background for the cell */
						g.setColor(m_style.colorSelectedB);
						g.fillRect(0, ptRow.y, dim.width, dimRow.height);
						}
					else if (!m_fInvalid)
						{
						/* Fill in the background for the cell */
						g.setColor(m_layout.getColor());
						g.fillRect(0, ptRow.y, dim.width, dimRow.height);
						}

					/* Extract components and draw each one to the canvas */
					SSListComponent[] rgcomp = row.getComponents();
					for (int icomp = 0; icomp < rgcomp.length; icomp++)
						{
						/* Clip the graphics context to the area of the drawable cell */
						SSListComponent comp = rgcomp[icomp];

						/* Create the clipped graphics object */
						Dimension dimComp = new Dimension(m_ss.getColumnWidth(icomp), dimRow.height);
						Graphics gClip = g.create(ptRow.x, ptRow.y, dimComp.width, dimComp.height);

						/* Draw and dispose graphics object */
						comp.draw(gClip, dimComp);
						gClip.dispose();

						/* Increment the point for the next column */
						ptRow.x += dimComp.width;
						}

					/* Row no longer invalid */
					row.setInvalid(false);
					}
				}

			/* Fill in the remaining space if the last row didn't fill it */
			if (!m_fInvalid && irowLimAll == m_crow)
				{
				/* See if line count went shorter and fill in rest if it did */
				if (irowLimAll-irowMin < m_irowLimLast-m_irowMinLast)
					{
					/* Fill in the background for the cell */
					g.setColor(m_layout.getColor());
					g.fillRect(0, (irowLimAll-irowMin)*dimRow.height, dim.width,
							(m_irowLimLast-m_irowMinLast-irowLimAll+irowMin)*dimRow.height);
					}
				}

			/* Set update parameters */
			m_fInvalid = false;
			m_irowMinLast = irowMin;
			m_irowLimLast = irowLimAll;
			m_irowDelete = -1;
			m_dimLast.width = dim.width;
			m_dimLast.height = dim.height;
			}
		}

	public synchronized Dimension getPreferredSize()
		{
		/* Returns the preferred size to show the list control.  Calculated based upon the width of the
		/*  list, the height of the line and the number of lines in the list.
		/**/
		return new Dimension(m_ss.getLineWidth(), m_ss.getLineHeight()*m_crow);
		}

		
	/********************************************************
	/********************************************************
	/***                                                  ***
	/***                      Events                      ***
	/***                                                  ***
	/********************************************************
	/********************************************************/

	public void mouseClicked(MouseEvent evt)
		{
		/* Useful when double-clicking, etc. -- No multiple selection */
		if (evt.getClickCount() >= 2)
			{
			/* A left button double-click executes the object under the mouse
			/**/
			if ((evt.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
				{
				/* Get the source object */
				synchronized (m_ss)
					{
					/* Select only the clicked object and execute it */
					Object obj = getMouseObject(evt, false);
					if (obj != null)
						{
						select(obj, 0);
						updateSelection();
						m_ss.executeObject(obj);
						}
					}
				}
			}
		}
		
	public void mouseEntered(MouseEvent evt)
		{
		/* Handles the event where the user brings the mouse
		/*  onto the list's visible region
		/**/
		synchronized (m_ss)
			{
			/* Start with clear selection */
			m_objSelectLast = null;
			}
		}
		
	public void mouseExited(MouseEvent evt)
		{
		/* Handles the event where the user leaves the mouse
		/*  from the list's area
		/**/
		synchronized (m_ss)
			{
			/* Start with clear selection */
			m_objSelectLast = null;
			}
		}

	public void mousePressed(MouseEvent evt)
		{
		/* Handles the event where the user presses the mouse
		/*  button.
		/**/
		if (evt.getClickCount() == 1)
			{
			synchronized (m_ss)
				{
				/* Select the object under the mouse */
				Object obj = getMouseObject(evt, false);
				if (obj != null)
					select(obj, evt.getModifiers());
				m_objSelectLast = obj;
				}
			}
		}

	public void mouseReleased(MouseEvent evt)
		{
		/* Handles the event where the user releases the mouse
		/*  button.
		/**/
		synchronized (m_ss)
			{
			/* Remove last object */
			m_objSelectLast = null;
			updateSelection();

			/* If released over an object with a non-left button, show its menu */
			Object obj = getMouseObject(evt, false);
			if (obj != null && (evt.getModifiers() & MouseEvent.BUTTON1_MASK) == 0)
				{
				Point ptCanvas = getLocationOnScreen();
				
				/* Convert event X/Y into a screen X/Y condition */
				m_ss.menuObject(obj, new Point(ptCanvas.x + evt.getX(), ptCanvas.y + evt.getY()));
				}
			}
		}

	public void mouseDragged(MouseEvent evt)
		{
		/* Handles the event where the user moves the mouse
		/*  while it is clicked.
		/**/
		synchronized (m_ss)
			{
			/* Find the object under the mouse, clipped to the list */
			Object obj = getMouseObject(evt, /* fClip */ true);

			/* See if we've dragged into a new row - move selection accordingly */
			if (obj != null && obj != m_objSelectLast)
				{
				select(obj, evt.getModifiers());
				m_objSelectLast = obj;
				}
			}
		}

	public void mouseMoved(MouseEvent evt)
		{
		}

	public Object getMouseObject(MouseEvent evt, boolean fClip)
		{
		/* Finds the object under the current mouse pointer.  If not found
		/*  and we are not in clipping mode then null is returned.
		/**/
		if (m_crow == 0)
			return null;

		/* Clip the X/Y values if mode set */
		int y = evt.getY();
		int cy = getSize().height;
		
		if (fClip)
			{
			if (y < 0) y = 0;
			if (y >= cy) y = cy-1;
			}
		else if (y < 0 || y >= cy)
			return null;

		/* Clip row number */
		int irow = (y / m_ss.getLineHeight()) + m_ss.getVScroll();
		if (fClip)
			{
			if (irow < 0) irow = 0;
			if (irow >= m_crow) irow = m_crow-1;
			}
		else if (irow < 0 || irow >= m_crow)
			return null;

		/* Return result */
		SSRow row = (SSRow) m_vrow.elementAt(irow);
		return row.getObject();
		}

	public void keyPressed(KeyEvent evt)
		{
		int key = evt.getKeyCode();

		/* No keys are handled */
		switch (key)
			{
			default:
				break;
			}
		}

	public void keyReleased(KeyEvent evt)
		{
		}

	public void keyTyped(KeyEvent evt)
		{
		}
	}
