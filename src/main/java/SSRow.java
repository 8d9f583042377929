class SSRow
	{
	Spreadsheet m_ss;
	Object m_obj;
	Object[] m_rgobj;
	Object[] m_rgobjSort;
	SSListComponent[] m_rgcomp;
	boolean m_fInvalid;
	boolean m_fHighlight;
	boolean m_fHighlightOld;
	boolean m_fBold;

	public SSRow(Spreadsheet ss, SSList ssl, Object obj, Object[] rgobj, Object[] rgobjSort, TextStyle style)
		{
		/* Constructor */
		m_ss = ss;
		m_obj = obj;
		m_rgobj = rgobj;
		m_rgobjSort = rgobjSort;
		if (m_rgobjSort == null)
			m_rgobjSort = m_rgobj;
		
		/* Create the cell components */
		m_rgcomp = new SSListComponent[m_rgobj.length];

		/* Register highlight and invalid properties */
		m_fHighlight = false;
		m_fHighlightOld = false;
		m_fBold = false;
		m_fInvalid = true;
		
		/* Create each cell */
		for (int i = 0; i < rgobj.length; i++)
			{
			/* Create and store the component */
			SSListComponent comp = new SSListComponent(m_ss, ssl, obj, rgobj[i], i, style);
			m_rgcomp[i] = comp;
			}
		}

	public Object getObject()
		{
		/* Returns the object associated with this row */
		return m_obj;
		}

	public Object getColumn(int iColumn)
		{
		/* Returns the specified column sort data */
		return m_rgobjSort[iColumn];
		}
	
	public SSListComponent[] getComponents()
		{
		/* Returns the components of this row */
		return m_rgcomp;
		}

	public boolean getHighlight()
		{
		/* Returns the highlight status of the row */
		return m_fHighlight;
		}
	
	public boolean getBold()
		{
		/* Returns the bold status of the row */
		return m_fBold;
		}
	
	public boolean isInvalid()
		{
		/* Returns the invalid status of the row */
		return m_fInvalid;
		}

	public void setHighlight(boolean fHighlight)
		{
		/* Sets the highlight status of the row */
		if (fHighlight != m_fHighlight)
			{
			/* Set the row as invalid */
			m_fHighlight = fHighlight;
			m_fInvalid = true;

			/* Set all redraw method highlight values */
			for (int i = 0; i < m_rgcomp.length; i++)
				m_rgcomp[i].setHighlight(fHighlight);
			}
		}
	
	public void updateHighlight(boolean fTestHighlight)
		{
		/* Updates the highlight status of the row (notifies externals of updated selection) */
		if (m_fHighlight != m_fHighlightOld)
			{
			if (m_fHighlight == fTestHighlight)
				{
				/* Notify spreadsheet of selection or perhaps a de-selection */
				m_fHighlightOld = m_fHighlight;
				m_ss.selectObject(m_obj, m_fHighlight);
				}
			}
		}

	public void ignoreHighlight()
		{
		/* Ignores the highlight status of the row (no selection events fired) */
		m_fHighlightOld = m_fHighlight;
		}

	public void setInvalid(boolean fInvalid)
		{
		/* Sets the invalid status of the row */
		m_fInvalid = fInvalid;
		}

	public void setBold(boolean fBold)
		{
		/* Sets the bold status of the row */
		if (fBold != m_fBold)
			{
			/* Set the row as invalid */
			m_fBold = fBold;
			m_fInvalid = true;

			/* Set all redraw method bold values */
			for (int i = 0; i < m_rgcomp.length; i++)
				m_rgcomp[i].setBold(fBold);
			}
		}
	}
