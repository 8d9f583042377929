/*
 * Holds a tree of values in a Vector kept in ascending order of 16-bit tag, where each entry is a
 * Data holding a typed value, a nested Chunk, or a Pointer to another entry by tag path. Named
 * access hashes each dot-separated name segment into a tag, and find walks the tree one segment at
 * a time, creating entries on demand for the setters. read chooses between the compact binary form
 * and the 'NS' text form from the first two bytes. Text parsing goes through Data.nextToken, and
 * pointers are resolved from the root chunk once the whole text is read. The static ms_chunkTop is
 * set only while read runs, so every chunk built during parsing takes the reader's root for
 * pointer and ':' lookups.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

// Tree of tagged values read from and written to binary or text files;
// values may also point to other values by path
public class Chunk {
  public Chunk() {
    // Chunks built while a read is running take that reader's root; otherwise a new chunk is its
    // own root, and its pointer paths resolve from it.
    m_chunkTop = ms_chunkTop != null ? ms_chunkTop : this;
  }
  /**
   * Deep-copies each entry through the Data copy constructor, so nested chunks are copied too,
   * while pointer entries share the same Pointer object.
   */
  public Chunk(Chunk chunk) {
    m_chunkTop = ms_chunkTop != null ? ms_chunkTop : this;
    int cchild = chunk.m_vdata.size();
    for (int ichild = 0; ichild < cchild; ichild++)
      m_vdata.addElement(new Data((Data)chunk.m_vdata.elementAt(ichild)));
  }
  public Chunk(String strName) {
    m_chunkTop = ms_chunkTop != null ? ms_chunkTop : this;
    // getChunk creates the path if it is absent, follows pointers and turns a plain value into an
    // empty chunk, so an unknown name yields an empty copy; Data.readAscii uses this for 'name :
    // base {'.
    Chunk chunk = m_chunkTop.getChunk(strName);
    int cchild = chunk.m_vdata.size();
    for (int ichild = 0; ichild < cchild; ichild++)
      m_vdata.addElement(new Data((Data)chunk.m_vdata.elementAt(ichild)));
  }

  // IO ******************************************************************
  public synchronized void read(InputStream stream) {
    // Published so that every Chunk constructed during parsing, including the nested ones
    // Data.readBinary creates, shares this tree's root.
    ms_chunkTop = m_chunkTop;
    try {
      // The two leading bytes select the format; any other pair reads nothing and leaves the chunk
      // unchanged.
      byte[] rgb = new byte[2];
      stream.read(rgb);
      // write puts these two bytes first, since writeShort(0xF00D) is big-endian.
      if (rgb[0] == (byte)0xf0 && rgb[1] == (byte)0x0d) {
        DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        readBinary(in);
      }
      else if (rgb[0] == 'N' && rgb[1] == 'S') {
        // Decoded with the platform default charset, the same charset writeAscii's writer uses.
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        readAscii(in, new Context());
        // Runs only after the whole text is read, so a value may refer to entries defined later in
        // the file.
        verifyPointers();
      }
    } catch (IOException e) {
    }
    // Cleared so that chunks built outside a read become their own roots again.
    ms_chunkTop = null;
  }
  public synchronized void write(OutputStream stream) {
    try {
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(stream));
      // Big-endian, so the bytes come out as 0xF0 then 0x0D, the pair read checks for.
      out.writeShort(0xF00D);
      writeBinary(out);
      // Without the flush the tail of the data could stay in the buffered wrapper; the caller's
      // stream is left open.
      out.flush();
    } catch (IOException e) {
    }
  }
  public synchronized void writeAscii(OutputStream stream) {
    try {
      Writer out = new BufferedWriter(new OutputStreamWriter(stream));
      // The 'NS' marker is what read and include look for before parsing text.
      out.write("NS\r\n");
      // Top-level entries start at indent zero; each nested chunk adds two spaces.
      writeAscii(out, 0);
      out.flush();
    } catch (IOException e) {
    }
  }
  /**
   * Reads a 32-bit entry count and then that many entries. Entries are appended without merging,
   * so find's binary search needs this chunk to be empty beforehand and the file to list tags in
   * ascending order, as writeBinary produces from a sorted vector.
   */
  public synchronized void readBinary(DataInputStream in) {
    try {
      int cdata = in.readInt();
      for (int idata = 0; idata < cdata; idata++) {
        Data data = new Data();
        data.readBinary(in);
        m_vdata.addElement(data);
      }
    } catch (IOException e) {
    }
  }
  /**
   * Parses entries until end of input or a closing brace. At the root (m_chunkTop == this) end of
   * input is the normal stop; inside a nested chunk opened by Data.readAscii it is reported as
   * mismatched brackets.
   */
  public synchronized void readAscii(Reader in, Context context) {
    while (true) {
      String strToken = Data.nextToken(in, context);
      if (strToken == null) {
        if (m_chunkTop != this) {
          context.error("mismatched brackets '{' '}'");
          NetShell.abortApplication(1);
        }
        break;
      }
      // A '}' ends this chunk's block and returns to the Data.readAscii that opened it.
      if (strToken.equals("}"))
        break;
      // 'include NAME' reads another NS text file into this same chunk, after which parsing of the
      // current input resumes.
      if (strToken.equals("include")) {
        String strFile = Data.nextToken(in, context);
        if (strFile == null)
          context.error("expected \"< file name>\", not end of file");
        int cch = strFile.length();
        // Surrounding quotes are removed only when something lies between them.
        if (cch > 2 && strFile.charAt(0) == '"' && strFile.charAt(cch - 1) == '"')
          strFile = strFile.substring(1, cch - 1);
        // The included file is closed after its entries are read, whether or not an error occurs.
        try (FileInputStream fileInput = new FileInputStream(strFile)) {
          byte[] rgb = new byte[2];
          // Checks the same two-byte marker that read uses; the error is reported at the including
          // file's position.
          fileInput.read(rgb);
          if (rgb[0] != 'N' || rgb[1] != 'S')
            context.error("The first 2 bytes of \"" + strFile + "\" must be 'NS'");
          Reader inFile = new BufferedReader(new InputStreamReader(fileInput));
          // The included file is read as a top level, so its end is no missing '}' even inside a
          // nested block.
          Chunk chunkTop = m_chunkTop;
          m_chunkTop = this;
          // A new Context gives errors the included file's name and its own line count.
          readAscii(inFile, new Context(strFile));
          m_chunkTop = chunkTop;
        } catch (FileNotFoundException e) {
          context.error("\"" + strFile + "\" is not a valid file name");
        } catch (IOException e) {
          context.error("error reading \"" + strFile + "\"");
        }
        continue;
      }
      // 46 is the code of '.', the path separator, so a defined name must be a single segment.
      if (strToken.indexOf(46) >= 0) {
        context.error("'.' is not allowed in identifier names");
        break;
      }
      // A name in angle brackets is stored with saving off, so both writers leave it out; the
      // brackets are stripped before the tag is computed.
      boolean fSave = true;
      int cch = strToken.length();
      if (cch > 2 && strToken.charAt(0) == '<' && strToken.charAt(cch - 1) == '>') {
        fSave = false;
        strToken = strToken.substring(1, cch - 1);
      }
      // A name of digits only is a tag, as writeAscii prints an entry that has no name.
      Data data = strToken.matches("[0-9]{1,5}") ? find((char)Integer.parseInt(strToken), true) : find(strToken, true);
      // The name text is kept so writeAscii prints it instead of the tag; redefining a name reuses
      // the same entry and replaces its value.
      data.setComment(strToken);
      data.readAscii(in, context);
      // Applied on each definition, so a later unbracketed redefinition of a bracketed name turns
      // saving back on.
      data.setSave(fSave);
    }
  }
  public synchronized void writeBinary(DataOutputStream out) {
    try {
      int cdata = m_vdata.size();
      int cdataSave = 0;
      // Counted as Data.writeBinary writes: saved entries with a typed value.
      for (int idata = 0; idata < cdata; idata++) {
        Data data = (Data)m_vdata.elementAt(idata);
        // This count must equal the number of entries Data.writeBinary actually emits, because
        // readBinary reads exactly that many; if the two tests differed, every entry after the
        // mismatch would be misread.
        if (data.getSave() && data.getObject() != null && data.m_bType != Data.VOID)
          cdataSave++;
      }
      out.writeInt(cdataSave);
      for (int idata = 0; idata < cdata; idata++) {
        Data data = (Data)m_vdata.elementAt(idata);
        // Data.writeBinary itself skips null and VOID values, which matches the count above.
        if (data.getSave())
          data.writeBinary(out);
      }
    } catch (IOException e) {
    }
  }
  public synchronized void writeAscii(Writer out, int ich) {
    int cdata = m_vdata.size();
    for (int idata = 0; idata < cdata; idata++) {
      Data data = (Data)m_vdata.elementAt(idata);
      // ich is the indent in spaces for each entry line.
      data.writeAscii(out, ich);
    }
  }
  /**
   * Resolves every pointer here and, through nested chunks, in the whole tree, so an undefined
   * target is reported right after a text read; each result is cached in its Pointer.
   */
  void verifyPointers() {
    int cdata = m_vdata.size();
    for (int idata = 0; idata < cdata; idata++) {
      Data data = (Data)m_vdata.elementAt(idata);
      if (data.isPointer())
        follow(data);
      else if (data.isChunk())
        data.getChunk().verifyPointers();
    }
  }

  // Accessors w/ Default ************************************************
  public boolean exists(char ch) {
    // Looks up without creating, so checking never adds an entry; pointers are not followed, so a
    // pointer entry counts as present even if its target is missing.
    if (find(ch, false) == null)
      return false;
    return true;
  }
  /**
   * Walks the dotted path with creation off, so a missing segment gives false; an intermediate
   * segment holding a plain value is still turned into an empty chunk by the walk.
   */
  public boolean exists(String strName) {
    if (find(strName, false) == null)
      return false;
    return true;
  }
  public Enumeration getIDs() {
    // The enumeration reads the live vector but fixes the count when it is created, so entries
    // inserted meanwhile shift which tags it returns.
    return new ChunkEnumeration(m_vdata);
  }
  /**
   * Returns the raw stored object of any type, including a Pointer, which is not followed; the
   * default applies only when no entry has the tag, so a present entry holding null returns null.
   */
  public Object getObject(char ch, Object objectDefault) {
    Data data = find(ch, false);
    if (data == null)
      return objectDefault;
    return data.getObject();
  }
  public Object getObject(String strName, Object objectDefault) {
    Data data = find(strName, false);
    if (data == null)
      return objectDefault;
    return data.getObject();
  }
  /**
   * Defaults apply only to absent entries: a present entry of another type, or a pointer entry,
   * gives the Data getter's own fallback of false, 0, 0.0 or null instead.
   */
  public boolean getBoolean(char ch, boolean fDefault) {
    Data data = find(ch, false);
    if (data == null)
      return fDefault;
    return data.getBoolean();
  }
  public boolean getBoolean(String strName, boolean fDefault) {
    Data data = find(strName, false);
    if (data == null)
      return fDefault;
    return data.getBoolean();
  }
  /**
   * INTEGER and DOUBLE entries both convert, so a stored 2.7 returns 2 through Number.intValue.
   */
  public int getInt(char ch, int nDefault) {
    Data data = find(ch, false);
    if (data == null)
      return nDefault;
    return data.getInt();
  }
  public int getInt(String strName, int nDefault) {
    Data data = find(strName, false);
    if (data == null)
      return nDefault;
    return data.getInt();
  }
  public double getDouble(char ch, double dDefault) {
    Data data = find(ch, false);
    if (data == null)
      return dDefault;
    return data.getDouble();
  }
  public double getDouble(String strName, double dDefault) {
    Data data = find(strName, false);
    if (data == null)
      return dDefault;
    return data.getDouble();
  }
  public String getString(char ch, String strDefault) {
    Data data = find(ch, false);
    if (data == null)
      return strDefault;
    return data.getString();
  }
  public String getString(String strName, String strDefault) {
    Data data = find(strName, false);
    if (data == null)
      return strDefault;
    return data.getString();
  }
  /**
   * Returns the stored Rectangle itself, so changes made by the caller alter the value in the
   * tree.
   */
  public Rectangle getRectangle(char ch, Rectangle rcDefault) {
    Data data = find(ch, false);
    if (data == null)
      return rcDefault;
    return data.getRectangle();
  }
  public Rectangle getRectangle(String strName, Rectangle rcDefault) {
    Data data = find(strName, false);
    if (data == null)
      return rcDefault;
    return data.getRectangle();
  }
  /**
   * A POINT entry is converted in place to DIMENSION by Data.getDimension, so reading it changes
   * the stored type.
   */
  public Dimension getDimension(char ch, Dimension dDefault) {
    Data data = find(ch, false);
    if (data == null)
      return dDefault;
    return data.getDimension();
  }
  public Dimension getDimension(String strName, Dimension dDefault) {
    Data data = find(strName, false);
    if (data == null)
      return dDefault;
    return data.getDimension();
  }
  /**
   * A DIMENSION entry is converted in place to POINT by Data.getPoint.
   */
  public Point getPoint(char ch, Point ptDefault) {
    Data data = find(ch, false);
    if (data == null)
      return ptDefault;
    return data.getPoint();
  }
  public Point getPoint(String strName, Point ptDefault) {
    Data data = find(strName, false);
    if (data == null)
      return ptDefault;
    return data.getPoint();
  }

  // Accessors ***********************************************************
  public Chunk getChunk(char ch) {
    // Creates the tag if it is absent, follows pointers and turns a non-chunk value into an empty
    // chunk; if a pointer cannot be resolved, the returned chunk belongs to a detached empty
    // entry, not the tree.
    return follow(find(ch, true)).getChunk();
  }
  public Chunk getChunk(String strName) {
    return follow(find(strName, true)).getChunk();
  }
  public void setObject(char ch, Object object) {
    // The object is stored with type VOID, so neither writer outputs it and the typed getters
    // return their fallbacks.
    find(ch, true).setObject(object);
  }
  public void setObject(String strName, Object object) {
    find(strName, true).setObject(object);
  }
  public void setBoolean(char ch, boolean f) {
    find(ch, true).setBoolean(f);
  }
  public void setBoolean(String strName, boolean f) {
    // Setters create the entry if it is missing, and for a dotted name every missing chunk along
    // the path; the new value replaces whatever type was there before.
    find(strName, true).setBoolean(f);
  }
  public void setInt(char ch, int n) {
    find(ch, true).setInt(n);
  }
  public void setInt(String strName, int n) {
    find(strName, true).setInt(n);
  }
  public void setDouble(char ch, double d) {
    find(ch, true).setDouble(d);
  }
  public void setDouble(String strName, double d) {
    find(strName, true).setDouble(d);
  }
  public void setRectangle(char ch, Rectangle rc) {
    // The rectangle is copied, so later changes to the argument do not reach the tree; dimensions
    // and points are handled the same way.
    find(ch, true).setRectangle(rc);
  }
  public void setRectangle(String strName, Rectangle rc) {
    find(strName, true).setRectangle(rc);
  }
  public void setDimension(char ch, Dimension d) {
    find(ch, true).setDimension(d);
  }
  public void setDimension(String strName, Dimension d) {
    find(strName, true).setDimension(d);
  }
  public void setPoint(char ch, Point pt) {
    find(ch, true).setPoint(pt);
  }
  public void setPoint(String strName, Point pt) {
    find(strName, true).setPoint(pt);
  }
  public void setString(char ch, String str) {
    // The string is stored as is; a null string leaves the entry out of both writers, since they
    // skip a null object.
    find(ch, true).setString(str);
  }
  public void setString(String strName, String str) {
    find(strName, true).setString(str);
  }

  // Helpers *************************************************************
  synchronized Data find(String strName, boolean fCreate) {
    // Resolves a dotted path: each segment is hashed to a tag and looked up in the current chunk,
    // and every segment but the last is followed through pointers into a chunk. With fCreate on,
    // missing entries are created at each level; with it off, the first missing segment returns
    // null. An intermediate entry holding a plain value is replaced by an empty chunk through
    // Data.getChunk.
    Chunk chunk = this;

    int cchName = strName.length();
    int ichPrev = -1;
    for (;;) {
      // Find segment of the path
      int ich = ichPrev + 1;
      // ichPrev ends at the next '.', or at the name length for the last segment; an empty
      // segment, as in 'a..b', hashes to tag 0.
      ichPrev = strName.indexOf('.', ich);
      if (ichPrev < 0)
        ichPrev = cchName;

      // Compute the hash value for this segment
      char ch = 0;
      // The hash multiplies by 19 and adds each character, wrapping at 16 bits; for example 'ab'
      // gives 97*19+98 = 1941. Different names can share a tag and then address the same entry.
      for (int i = ich; i < ichPrev; i++)
        ch = (char)((ch * 19) + strName.charAt(i));

      // Find the data specified by this segment
      Data data = chunk.find(ch, fCreate);

      // Return the data if we're at the end (mimic behaviour of find)
      if (data == null || ichPrev == cchName)
        return data;

      // Keep going -- find a chunk in that data
      chunk = follow(data).getChunk();
    }
  }
  synchronized Data find(char ch, boolean fCreate) {
    // Binary search needs m_vdata in ascending tag order with one entry per tag; new entries are
    // inserted at their sorted position to keep it so.
    int cdata = m_vdata.size();
    int idataMin = 0;
    int idataMax = cdata;

    // binary search for the same id
    while (idataMin < idataMax) {
      // find middle value
      int idata = (idataMin + idataMax) >> 1;

      // get tag at that element
      Data dataCur = (Data)m_vdata.elementAt(idata);
      // For example, with tags [3, 9, 20] and a search for 10, the range narrows to idataMin 2, so
      // a new tag 10 is inserted before 20.
      char chCur = dataCur.getTag();

      // adjust remaining range; break on equal
      if (chCur > ch)
        idataMax = idata;
      else if (chCur < ch)
        idataMin = idata + 1;
      else
        return dataCur; // WARNING: hidden loop termination
    }

    // at this point idataMin should indicate the correct
    // place to insert the element if we didn't find it
    if (fCreate) {
      // The new entry is VOID with saving on, so it stays out of output until a value is set.
      Data dataNew = new Data(ch);
      m_vdata.insertElementAt(dataNew, idataMin);
      return dataNew;
    }
    return null;
  }
  /**
   * Walks a chain of pointers to the first non-pointer entry. Each Pointer caches its target, so
   * later calls skip the path walk; uncached paths resolve tag by tag from m_chunkTop, the root of
   * this chunk's tree.
   */
  synchronized Data follow(Data data) {
    for (;;) {
      // WARNING: hidden loop termination
      if (!data.isPointer())
        break;

      Pointer pointer = data.getPointer();
      data = pointer.getData();
      if (data == null) {
        char[] rgch = pointer.getPath();
        // A null or empty path skips resolution and goes straight to the error.
        int ch = rgch == null ? 0 : rgch.length;
        if (ch > 0) {
          Chunk chunk = m_chunkTop;
          // Every tag but the last must name a chunk, directly or through a pointer. A missing
          // step or another value stops the walk with null instead of creating entries.
          for (int i = 0; i < ch - 1 && chunk != null; i++) {
            // For a path [a, b, c], the loop walks root, a, b, and c is then looked up in b.
            Data dataNext = chunk.find(rgch[i], false);
            if (dataNext != null)
              dataNext = follow(dataNext);
            if (dataNext != null && dataNext.isChunk())
              chunk = dataNext.getChunk();
            else
              chunk = null;
          }
          if (chunk == null)
            data = null;
          else
            data = chunk.find(rgch[ch - 1], false);
          // A null result is cached as well, which leaves getData null, so each later follow
          // repeats the walk while the target is missing.
          pointer.setData(data); // caching for next time
        }
        if (data == null) {
          // With a context this calls Context.error, which also calls
          // NetShell.abortApplication(1).
          pointer.error();
          // Without a context the error only prints: the pointer reads as an empty value.
          return new Data();
        }
      }
    }
    return data;
  }

  // Enumeration Helpers *************************************************
  static class ChunkEnumeration implements Enumeration {
    public ChunkEnumeration(Vector vectorData) {
      m_vdata = vectorData;
      m_idata = 0;
      m_cdata = vectorData.size();
    }
    public boolean hasMoreElements() {
      if (m_idata >= m_cdata)
        return false;
      return true;
    }
    public Object nextElement() {
      Data data = (Data)m_vdata.elementAt(m_idata++);
      // Tags come back boxed as Character, in the vector's ascending order.
      return java.lang.Character.valueOf(data.getTag());
    }
    Vector m_vdata;
    int m_idata;
    int m_cdata;
  }

  // Other Helpers *******************************************************
  static class Context {
    /**
     * Position in the text being parsed: nextToken updates the line, column and last token, and
     * error prints them.
     */
    public Context() {
    }
    public Context(String strFile) {
      m_strFile = strFile;
    }
    /**
     * Copies the position at the moment of the copy, so a Pointer's later error names the place
     * where it was parsed rather than where parsing ended.
     */
    public Context(Context context) {
      m_nCol = context.m_nCol;
      m_nLine = context.m_nLine;
      m_strToken = context.m_strToken;
      m_strFile = context.m_strFile;
    }
    /**
     * Lines count from zero in m_nLine, so one is added to print a 1-based line number.
     */
    public void error(String str) {
      Debug.println("");
      if (m_strFile != null)
        Debug.println("File  : " + m_strFile);
      Debug.println("Line  : " + (m_nLine + 1));
      if (m_strToken != null)
        Debug.println("Token : " + m_strToken);
      Debug.println("Error : " + str);
      Debug.println("");
      NetShell.abortApplication(1);
    }
    public int m_nCol;
    public int m_nLine;
    public String m_strToken;
    public String m_strFile;
  }
  static class Pointer {
    /**
     * A path of raw tags as stored in binary; with no context, an unresolved target only prints a
     * message.
     */
    public Pointer(char[] rgch) {
      m_rgch = rgch;
      m_context = null;
    }
    /**
     * Splits a dotted path into one tag per segment, hashing names exactly as find(String) does so
     * that a text pointer reaches the same entry a name addresses; at most 256 segments are kept.
     */
    public Pointer(String str, Context context) {
      char[] rgch = new char[256];
      int cch = 0;
      // A path of hex tags in angle brackets, as getName writes it, gives those tags back.
      boolean fTags = str.length() > 2 && str.charAt(0) == '<' && str.charAt(str.length() - 1) == '>';
      if (fTags)
        str = str.substring(1, str.length() - 1);

      int cchPath = str.length();
      int ichPrev = -1;
      // Each pass consumes one segment and the '.' after it; a trailing '.' adds a final segment
      // with tag 0.
      while (ichPrev < cchPath && cch < rgch.length) {
        char ch = 0;
        // Find segment of the path
        ichPrev++;
        // With fTags, '<41.1f>' yields tags 0x41 and 0x1f; without it, 'ab.c' yields 1941 and 99.
        while (ichPrev < cchPath && str.charAt(ichPrev) != '.')
          ch = fTags ? (char)(ch * 16 + java.lang.Character.digit(str.charAt(ichPrev++), 16))
            : (char)((ch * 19) + str.charAt(ichPrev++));
        // that's the character
        rgch[cch++] = ch;
      }
      // Copied because the parser keeps updating the shared context after this pointer is made.
      m_context = new Context(context);
      m_rgch = new char[cch];
      for (int i = 0; i < cch; i++)
        m_rgch[i] = rgch[i];
    }
    public char[] getPath() {
      return m_rgch;
    }
    public void error() {
      if (m_context != null) {
        if (m_context.m_strToken != null)
          m_context.error(m_context.m_strToken + " was referenced but never defined");
        else
          m_context.error("Object was referenced but never defined");
      } else
        Debug.println("Error : Object referenced in INF not found!");
    }
    public Data getData() {
      // The cached target set by follow; it stays null until resolution succeeds.
      return m_data;
    }
    public void setData(Data data) {
      m_data = data;
    }
    /**
     * Writes the tags in hex inside angle brackets; for example, tags 65 and 31 give '<41.1f>',
     * which Pointer(String) parses back to the same tags.
     */
    public String getName() {
      String strName = "<";
      int cch = m_rgch.length;
      for (int i = 0; i < cch; i++) {
        strName = strName + Integer.toHexString(m_rgch[i]);
        strName = strName + (i < cch - 1 ? "." : ">");
      }
      return strName;
    }
    char[] m_rgch;
    Context m_context;
    Data m_data;
  }

  // Data ****************************************************************
  static class Data {
    /**
     * An untagged VOID entry, used by Chunk.readBinary before reading the fields and returned by
     * follow for an unresolved pointer.
     */
    public Data() {
      m_chTag = 0;
      m_bType = VOID;
      m_obj = null;
      m_str = null;
      m_fSave = true;
    }
    public Data(char chTag) {
      m_chTag = chTag;
      m_bType = VOID;
      m_obj = null;
      m_str = null;
      m_fSave = true;
    }
    /**
     * Rebuilds the value through the setters, so rectangles, dimensions and points become new
     * objects and nested chunks are deep copied; a Pointer and its cached target are shared, and a
     * VOID object is not copied.
     */
    public Data(Data data) {
      m_chTag = data.m_chTag;
      m_bType = VOID;
      m_obj = null;
      m_str = data.m_str;
      m_fSave = data.m_fSave;
      switch (data.m_bType) {
        case BOOLEAN: setBoolean(data.getBoolean()); break;
        case INTEGER: setInt(data.getInt()); break;
        case DOUBLE: setDouble(data.getDouble()); break;
        case STRING: setString(data.getString()); break;
        case RECTANGLE: setRectangle(data.getRectangle()); break;
        case DIMENSION: setDimension(data.getDimension()); break;
        case POINT: setPoint(data.getPoint()); break;
        case POINTER: setPointer(data.getPointer()); break;
        case CHUNK: setChunk(new Chunk(data.getChunk())); break;
      }
    }
    /**
     * Reads one entry: a 2-byte tag, a 1-byte type, a legend byte, a payload length of the size
     * the legend gives, then the payload. Known types parse their own fields, and unknown types
     * skip exactly the length.
     */
    public synchronized void readBinary(DataInputStream in) {
      try {
        m_chTag = in.readChar();
        m_bType = in.readByte();
        // The low two bits of the legend byte give 0, 1, 2 or 4 length bytes; a zero length has no
        // bytes at all.
        int cb = readInt(in, in.readUnsignedByte());
        if (m_bType == BOOLEAN)
          m_obj = new Boolean(in.readBoolean());
        else if (m_bType == INTEGER) {
          int lgn = in.readUnsignedByte();
          m_obj = new Integer(readInt(in, lgn));
        } else if (m_bType == DOUBLE)
          m_obj = new Double(in.readDouble());
        else if (m_bType == STRING)
          m_obj = in.readUTF();
        else if (m_bType == RECTANGLE) {
          // The legend packs four 2-bit sizes, x in the top pair down to height in the bottom, and
          // readInt masks each shifted value to its low two bits; for example 0x1B = 00 01 10 11
          // gives x no bytes (value 0), y one, width two and height four.
          int lgn = in.readUnsignedByte();
          m_obj = new Rectangle(
                                readInt(in, lgn >> 6), readInt(in, lgn >> 4),
                                readInt(in, lgn >> 2), readInt(in, lgn)
                                );
        } else if (m_bType == DIMENSION) {
          int lgn = in.readUnsignedByte();
          m_obj = new Dimension(
                                readInt(in, lgn >> 2), readInt(in, lgn)
                                );
        } else if (m_bType == POINT) {
          int lgn = in.readUnsignedByte();
          m_obj = new Point(
                            readInt(in, lgn >> 2), readInt(in, lgn)
                            );
        } else if (m_bType == POINTER) {
          // The path is stored as 2-byte chars, so half the byte length is the number of tags.
          int cch = cb >> 1;
          char[] rgch = new char[cch];
          for (int ich = 0; ich < cch; ich++)
            rgch[ich] = in.readChar();
          m_obj = new Pointer(rgch);
        } else if (m_bType == CHUNK) {
          // The nested chunk reads its own count and entries from the same stream.
          m_obj = new Chunk();
          ((Chunk)m_obj).readBinary(in);
        } else
          in.skipBytes(cb);
      } catch (IOException e) {
        // On a truncated stream the entry is cleared to VOID before the abort is requested.
        m_chTag = 0;
        m_bType = VOID;
        m_obj = null;
        Debug.println("Unexpected end of file!");
        NetShell.abortApplication(1);
        return;
      }
    }
    /**
     * Reads what follows a name: '= value', '{' for a nested chunk, or ': base {' for a chunk that
     * starts as a copy of base. The value's type comes from the token's shape: quotes give a
     * string; brackets or parentheses give a rectangle, RGB int or point by comma count; true and
     * false give a boolean; a '.' gives a double or else a path pointer; and anything else is a
     * hex or decimal int or a single-segment pointer.
     */
    public synchronized void readAscii(Reader in, Context context) {
      // The old value is cleared first, so an error return leaves the entry VOID.
      m_bType = VOID;
      m_obj = null;

      String strToken = nextToken(in, context);
      if (strToken == null) {
        context.error("mismatched brackets '{' '}'");
        return;
      }
      if (strToken.equals("=")) {
        strToken = nextToken(in, context);
        if (strToken == null) {
          context.error("unexpected end of file!");
          return;
        }
        // Quotes are stripped, and an escaped quote inside loses its backslash.
        if (strToken.charAt(0) == '"') {
          setString(strToken.substring(1, strToken.length() - 1).replace("\\\"", "\""));
        } else if (strToken.startsWith("[") || strToken.startsWith("(")) {
          int cch = strToken.length();
          int ich1 = strToken.indexOf(',');
          int ich2 = ich1 >= 0 ? strToken.indexOf(',', ich1 + 1) : -1;
          int ich3 = ich2 >= 0 ? strToken.indexOf(',', ich2 + 1) : -1;
          if (ich1 >= 0 && ich2 >= 0 && ich3 >= 0) {
            try {
              setRectangle(new Rectangle(
                                         Integer.parseInt(strToken.substring(1, ich1).trim()),
                                         Integer.parseInt(strToken.substring(ich1 + 1, ich2).trim()),
                                         Integer.parseInt(strToken.substring(ich2 + 1, ich3).trim()),
                                         Integer.parseInt(strToken.substring(ich3 + 1, cch - 1).trim())
                                         ));
            } catch (NumberFormatException e) {
              context.error("expected a rectangle [x, y, w, h]");
              return;
            }
          } else if (ich1 >= 0 && ich2 >= 0) {
            try {
              int r = Integer.parseInt(strToken.substring(1, ich1).trim());
              int g = Integer.parseInt(strToken.substring(ich1 + 1, ich2).trim());
              int b = Integer.parseInt(strToken.substring(ich2 + 1, cch - 1).trim());
              if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255)
                context.error("RGB values must be numbers 0..255");
              // For example (255, 128, 0) packs to 0xFF8000 = 16744448.
              setInt((r << 16) | (g << 8) | b);
            } catch (NumberFormatException e) {
              context.error("expected an RGB value (r, g, b)");
              return;
            }
          } else if (ich1 >= 0) {
            try {
              // writeAscii prints DIMENSION and POINT both as '(a, b)', so a dimension reads back
              // as a POINT; getDimension converts it when asked.
              setPoint(new Point(
                                 Integer.parseInt(strToken.substring(1, ich1).trim()),
                                 Integer.parseInt(strToken.substring(ich1 + 1, cch - 1).trim())
                                 ));
            } catch (NumberFormatException e) {
              context.error("expected a dimension (x, y)");
            }
          } else {
            context.error("expected a rectangle, RGB triple, or a dimension");
            return;
          }
        } else if (strToken.equals("true")) {
          setBoolean(true);
        } else if (strToken.equals("false")) {
          setBoolean(false);
        } else if (strToken.indexOf('.') >= 0) {
          try {
            setDouble(new Double(strToken));
          } catch (NumberFormatException e) {
            setPointer(new Pointer(strToken, context));
          }
        } else {
          // Hex is accepted only with a lowercase 0x prefix, up to 8 digits as writeAscii writes
          // negative values. Decimal tokens that do not parse become single-segment pointers.
          if (strToken.startsWith("0x")) {
            try {
              // For example '0xffffffff' parses unsigned to -1, which matches writeAscii's hex
              // output for -1.
              setInt(Integer.parseUnsignedInt(strToken.substring(2), 16));
            } catch (NumberFormatException e) {
              context.error("cannot convert \"" + strToken + "\" to an integer");
            }
          } else {
            try {
              setInt(Integer.parseInt(strToken));
            } catch (NumberFormatException e) {
              // A name such as 'width' is not numeric, so it becomes a pointer to that name's
              // hashed tag, resolved from the root.
              setPointer(new Pointer(strToken, context));
            }
          }
        }
      } else if (strToken.equals("{")) {
        // The chunk is created while ms_chunkTop is set, so its root differs from itself and its
        // block must end with '}'.
        setChunk(new Chunk());
        getChunk().readAscii(in, context);
      } else if (strToken.equals(":")) {
        strToken = nextToken(in, context);
        if (strToken == null) {
          context.error("unexpected end of file");
          return;
        }
        // The token after the base name is consumed without checking its text; only end of input
        // is rejected here.
        if (nextToken(in, context) == null) {
          context.error("expected '{'");
          return;
        }
        // Chunk(String) copies the base from the root, so the block's entries are added over that
        // copy; a missing base is created empty.
        setChunk(new Chunk(strToken));
        getChunk().readAscii(in, context);
      } else
        context.error("expected '=', '{', or ':'");
    }
    /**
     * Returns the next token, or null at end of input before any token. Whitespace separates plain
     * tokens, and '#' starts a comment to the end of the line. A quoted string, [..] or (..) comes
     * back whole with its delimiters and inner spaces. Characters such as '=' or '{' form their
     * own token only when whitespace surrounds them, so 'a=b' is one token.
     */
    public static String nextToken(Reader in, Context context) {
      // Outside plain tokens the state is the character that opened
      // the comment, string or bracketed value being read
      final int STATE_TOKEN = 0;
      final int STATE_COMMENT = '#';
      final int STATE_STRING = '"';
      final int STATE_BRACKET = '[';
      final int STATE_PAREN = '(';
      int state = STATE_TOKEN;

      String strToken;
      boolean fNoTokenYet = true;
      boolean fIgnoreChar = true;
      boolean fEscape = false;
      char[] rgch = new char[1];
      // The loop runs until a token has started and an ignored character follows it; that ending
      // character is consumed, not pushed back.
      for (strToken = ""; fNoTokenYet || !fIgnoreChar; ) {
        char ch;
        try {
          if (in.read(rgch) <= 0)
            return fNoTokenYet ? null : strToken;
        } catch (IOException e) {
          return fNoTokenYet ? null : strToken;
        }
        ch = rgch[0];
        if (ch == '\n') {
          context.m_nLine++;
          context.m_nCol = 0;
          // Prints a progress character to standard output every tenth line.
          if (context.m_nLine % 10 == 0)
            System.out.print('\u00af');
        } else
          context.m_nCol++;

        switch (state) {
        case STATE_TOKEN: {
          if (ch == '#' || ch == '"' || ch == '[' || ch == '(') {
            // The opening character becomes the state and is kept in the token, as the value
            // parsers expect.
            state = ch;
            if (ch == '#')
              fIgnoreChar = true;
            else
              fIgnoreChar = false;
            }
          else
            fIgnoreChar = ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r';
          break;
        }
        case STATE_COMMENT: {
          fIgnoreChar = true;
          if (ch == '\n' || ch == '\r')
            state = STATE_TOKEN;
          break;
        }
        default: {
          fIgnoreChar = false;
          // The closing delimiter is kept too and returns to plain-token state, so the next
          // whitespace ends the token.
          if ((state == STATE_STRING && ch == '"' && !fEscape) ||
              (state == STATE_BRACKET && ch == ']') ||
              (state == STATE_PAREN && ch == ')'))
            state = STATE_TOKEN;
          // A backslash in a string keeps the quote after it in the string.
          fEscape = state == STATE_STRING && ch == '\\' && !fEscape;
          break;
        }
        }
        if (!fIgnoreChar) {
          strToken = strToken + ch;
          fNoTokenYet = false;
        }
      }
      // Recorded so that Context.error can print the last token read.
      context.m_strToken = strToken;
      return strToken;
    }
    /**
     * The payload is written to a memory buffer first so that its exact length can precede it;
     * this lets readBinary skip unknown types and nests chunks as length-prefixed blocks.
     */
    public synchronized void writeBinary(DataOutputStream out) {
      if (m_obj == null || !m_fSave || m_bType == VOID)
        return;

      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      DataOutputStream streamData = new DataOutputStream(stream);
      try {
        if (m_bType == BOOLEAN)
          streamData.writeBoolean(getBoolean());
        else if (m_bType == INTEGER) {
          // An int carries its own legend byte, so 0 is written as just the legend byte 0, and 300
          // as legend 2 followed by two bytes.
          int lgn = getLegend(getInt());
          streamData.writeByte(lgn);
          writeInt(streamData, lgn, getInt());
        } else if (m_bType == DOUBLE)
          streamData.writeDouble(getDouble());
        else if (m_bType == STRING)
          streamData.writeUTF(getString());
        else if (m_bType == RECTANGLE) {
          Rectangle rc = getRectangle();
          int lgn = NONE;
          // Each field's 2-bit size is shifted in with x first, so x ends in the top bits,
          // matching the shifts in readBinary.
          lgn = (lgn << 2) | getLegend(rc.x);
          lgn = (lgn << 2) | getLegend(rc.y);
          lgn = (lgn << 2) | getLegend(rc.width);
          lgn = (lgn << 2) | getLegend(rc.height);
          streamData.writeByte(lgn);
          writeInt(streamData, lgn >> 6, rc.x);
          writeInt(streamData, lgn >> 4, rc.y);
          writeInt(streamData, lgn >> 2, rc.width);
          writeInt(streamData, lgn, rc.height);
        } else if (m_bType == DIMENSION) {
          Dimension dim = getDimension();
          int lgn = NONE;
          lgn = (lgn << 2) | getLegend(dim.width);
          lgn = (lgn << 2) | getLegend(dim.height);
          streamData.writeByte(lgn);
          writeInt(streamData, lgn >> 2, dim.width);
          writeInt(streamData, lgn, dim.height);
        } else if (m_bType == POINT) {
          Point pt = getPoint();
          int lgn = NONE;
          lgn = (lgn << 2) | getLegend(pt.x);
          lgn = (lgn << 2) | getLegend(pt.y);
          streamData.writeByte(lgn);
          writeInt(streamData, lgn >> 2, pt.x);
          writeInt(streamData, lgn, pt.y);
        } else if (m_bType == POINTER) {
          // Only the tags are written, not the cached target or context, so a pointer built from
          // names is stored by its hashed tags.
          char[] rgch = getPointer().getPath();
          for (int ich = 0; ich < rgch.length; ich++)
            streamData.writeChar(rgch[ich]);
        } else if (m_bType == CHUNK)
          getChunk().writeBinary(streamData);

        byte[] rgb = stream.toByteArray();
        // Field order must match Data.readBinary: tag, type, legend, length, payload.
        out.writeChar(m_chTag);
        out.writeByte(m_bType);
        int lgn = getLegend(rgb.length);
        out.writeByte(lgn);
        writeInt(out, lgn, rgb.length);
        out.write(rgb);
      } catch (IOException e) {
      }
    }
    /**
     * Writes one 'name = value' line indented by ich spaces, or a block whose entries are indented
     * two more. An entry without a name prints its decimal tag, which Chunk.readAscii reads back
     * as a tag.
     */
    public synchronized void writeAscii(Writer out, int ich) {
      if (m_obj == null || !m_fSave || m_bType == VOID)
        return;

      try {
        if (m_bType == CHUNK)
          out.write("\r\n");
        for (int i = 0; i < ich; i++)
          out.write(" ");
        if (m_str == null)
          out.write(Integer.toString(m_chTag));
        else
          out.write(m_str);
        switch (m_bType) {
        case BOOLEAN:
        case DOUBLE:
          out.write(" = " + m_obj.toString());
          break;
        case INTEGER:
          // Integers are written in hex, negative ones as 8 digits; for example -1 becomes
          // 0xffffffff.
          out.write(" = 0x" + Integer.toHexString(((Integer)m_obj).intValue()));
          break;
        case STRING:
          // Quotes are escaped so that nextToken keeps the string as one token.
          out.write(" = \"" + escapeString(m_obj.toString()) + "\"");
          break;
        case RECTANGLE: {
          Rectangle rc = getRectangle();
          out.write(" = [" + rc.x + ", " + rc.y + ", " + rc.width + ", " + rc.height + "]");
          break;
        }
        case DIMENSION: {
          Dimension dim = getDimension();
          // Dimension and point share the '(a, b)' form, so both read back as points.
          out.write(" = (" + dim.width + ", " + dim.height + ")");
          break;
        }
        case POINT: {
          Point pt = getPoint();
          out.write(" = (" + pt.x + ", " + pt.y + ")");
          break;
        }
        case POINTER:
          out.write(" = " + getPointer().getName());
          break;
        case CHUNK:
          out.write(" {\r\n");
          getChunk().writeAscii(out, ich + 2);
          for (int i = 0; i < ich; i++)
            out.write(' ');
          out.write("}\r\n");
          break;
        }
        // Ends the entry's line; after a chunk this adds a blank line.
        out.write("\r\n");
      } catch (IOException e) {
      }
    }

    // Helpers ***********************************************************
    public static final byte VOID = 0x00;
    /**
     * Type codes are stored as single bytes in binary files and compared by readBinary, so
     * changing a value would misread existing files.
     */
    public static final byte BOOLEAN = 0x01;
    public static final byte INTEGER = 0x02;
    public static final byte DOUBLE = 0x03;
    public static final byte STRING = 0x04;
    public static final byte RECTANGLE = 0x05;
    public static final byte DIMENSION = 0x06;
    public static final byte POINT = 0x07;
    public static final byte POINTER = 0x7e;
    public static final byte CHUNK = 0x7f;

    /**
     * Legend codes are the 2-bit byte counts for an int: none, one, two or four bytes.
     */
    static final int NONE = 0x0;
    static final int LGN_8 = 0x1;
    static final int LGN_16 = 0x2;
    static final int LGN_32 = 0x3;

    /**
     * Only the low two bits of lgn count, so callers pass a packed legend shifted right; NONE
     * reads no bytes and gives 0.
     */
    public static int readInt(DataInputStream in, int lgn) throws IOException {
      switch (lgn & 3) {
        case LGN_8: return in.readByte();
        case LGN_16: return in.readShort();
        case LGN_32: return in.readInt();
        default: return 0;
      }
    }
    /**
     * For example -128 fits in a byte (LGN_8), 128 needs LGN_16, and 40000 needs LGN_32.
     */
    public static int getLegend(int n) {
      // Zero has no legend and no bytes are written for it
      if (n == 0)
        return NONE;

      // For optimization purposes, we need to decide how many bytes
      // are needed to represent a certain value -- fewer bytes take
      // up less space on disk.
      if (n == (byte)n)
        return LGN_8;
      if (n == (short)n)
        return LGN_16;
      return LGN_32;
    }
    /**
     * Must receive the same legend that readInt will later get; writeByte and writeShort keep only
     * the low bits, which getLegend guarantees are enough.
     */
    public static void writeInt(DataOutputStream out, int lgn, int n) throws IOException {
      switch (lgn & 3) {
        case LGN_8: out.writeByte(n); break;
        case LGN_16: out.writeShort(n); break;
        case LGN_32: out.writeInt(n); break;
        default: break;
      }
    }
    
    /**
     * True for null and for false or zero values of the numeric and geometric types; strings,
     * pointers and chunks count as non-default whatever they hold.
     */
    boolean isDefault() {
      if (m_obj == null)
        return true;
      switch (m_bType) {
        case BOOLEAN: return getBoolean() ? false : true;
        case INTEGER: return getInt() == 0 ? true : false;
        case DOUBLE: return getDouble() == 0.0 ? true : false;
        case RECTANGLE: {
          Rectangle rc = getRectangle();
          return rc.x == 0 && rc.y == 0 && rc.width == 0 && rc.height == 0;
        }
        case DIMENSION: {
          Dimension dim = getDimension();
          return dim.width == 0 && dim.height == 0;
        }
        case POINT: {
          Point pt = getPoint();
          return pt.x == 0 && pt.y == 0;
        }
      }
      return false;
    }

    static String escapeString(String str) {
      // Puts a backslash before each quote and resumes the search after the escaped pair, so 'say
      // "hi"' becomes 'say \"hi\"'.
      int ich = str.length();
      int ichStart = str.indexOf('"');
      while (ichStart >= 0) {
        str = str.substring(0, ichStart) + "\\\"" + str.substring(ichStart + 1);
        ichStart = str.indexOf('"', ichStart + 2);
      }
      return str;
    }

    // Accessors *********************************************************
    public boolean isBoolean() {
      if (m_bType != BOOLEAN)
        return false;
      return true;
    }
    public boolean isInt() {
      if (m_bType != INTEGER)
        return false;
      return true;
    }
    public boolean isDouble() {
      if (m_bType != DOUBLE)
        return false;
      return true;
    }
    public boolean isString() {
      if (m_bType != STRING)
        return false;
      return true;
    }
    public boolean isRectangle() {
      if (m_bType != RECTANGLE)
        return false;
      return true;
    }
    public boolean isDimension() {
      // Points count too, because getDimension converts a point.
      if (m_bType != DIMENSION && m_bType != POINT)
        return false;
      return true;
    }
    public boolean isPoint() {
      // Dimensions count too, because getPoint converts a dimension.
      if (m_bType != DIMENSION && m_bType != POINT)
        return false;
      return true;
    }
    public boolean isPointer() {
      if (m_bType != POINTER)
        return false;
      return true;
    }
    public boolean isChunk() {
      if (m_bType != CHUNK)
        return false;
      return true;
    }
    
    public char getTag() {
      return m_chTag;
    }
    public boolean getSave() {
      return m_fSave;
    }
    public synchronized Object getObject() {
      return m_obj;
    }
    public synchronized boolean getBoolean() {
      if (m_bType == BOOLEAN && m_obj instanceof Boolean)
        return ((Boolean)m_obj).booleanValue();
      return false;
    }
    public synchronized int getInt() {
      // Number.intValue truncates toward zero, so -2.7 gives -2.
      if ((m_bType == INTEGER || m_bType == DOUBLE) && m_obj instanceof Number)
        return ((Number)m_obj).intValue();
      return 0;
    }
    public synchronized double getDouble() {
      if ((m_bType == INTEGER || m_bType == DOUBLE) && m_obj instanceof Number)
        return ((Number)m_obj).doubleValue();
      return 0.0;
    }
    public synchronized String getString() {
      if (m_bType == STRING && m_obj instanceof String)
        return (String)m_obj;
      return null;
    }
    public synchronized Rectangle getRectangle() {
      if (m_bType == RECTANGLE && m_obj instanceof Rectangle)
        return (Rectangle)m_obj;
      return null;
    }
    public synchronized Dimension getDimension() {
      if (m_bType == DIMENSION && m_obj instanceof Dimension)
        return (Dimension)m_obj;
      // The conversion replaces the stored object and type, so later writes output a DIMENSION,
      // and a later getPoint converts back into a new object.
      if (m_bType == POINT && m_obj instanceof Point) {
        Point pt = (Point)m_obj;
        m_bType = DIMENSION;
        m_obj = new Dimension(pt.x, pt.y);
        return (Dimension)m_obj;
      }
      return null;
    }
    public synchronized Point getPoint() {
      if (m_bType == POINT && m_obj instanceof Point)
        return (Point)m_obj;
      if (m_bType == DIMENSION && m_obj instanceof Dimension) {
        Dimension dim = (Dimension)m_obj;
        m_bType = POINT;
        m_obj = new Point(dim.width, dim.height);
        return (Point)m_obj;
      }
      return null;
    }
    public synchronized Pointer getPointer() {
      if (m_bType == POINTER && m_obj instanceof Pointer)
        return (Pointer)m_obj;
      return null;
    }
    /**
     * A non-chunk entry, including a new VOID one, is replaced by an empty chunk and loses its
     * value; this is how the find and getChunk calls build paths on demand.
     */
    public synchronized Chunk getChunk() {
      if (m_bType == CHUNK && m_obj instanceof Chunk)
        return (Chunk)m_obj;
      m_bType = CHUNK;
      m_obj = new Chunk();
      return (Chunk)m_obj;
    }
    
    public synchronized void setSave(boolean fSave) {
      m_fSave = fSave;
    }
    public synchronized void setComment(String str) {
      m_str = str;
    }
    public synchronized void setObject(Object object) {
      m_bType = VOID;
      m_obj = object;
    }
    public synchronized void setBoolean(boolean f) {
      m_bType = BOOLEAN;
      m_obj = new Boolean(f);
    }
    public synchronized void setInt(int n) {
      m_bType = INTEGER;
      m_obj = new Integer(n);
    }
    public synchronized void setDouble(double d) {
      m_bType = DOUBLE;
      m_obj = new Double(d);
    }
    public synchronized void setString(String str) {
      m_bType = STRING;
      m_obj = str;
    }
    public synchronized void setRectangle(Rectangle rc) {
      m_bType = RECTANGLE;
      // Copied so that the caller's rectangle and the stored one stay independent.
      m_obj = new Rectangle(rc);
    }
    public synchronized void setDimension(Dimension dim) {
      m_bType = DIMENSION;
      m_obj = new Dimension(dim);
    }
    public synchronized void setPoint(Point pt) {
      m_bType = POINT;
      m_obj = new Point(pt);
    }
    public synchronized void setPointer(Pointer pointer) {
      m_bType = POINTER;
      // Stored by reference, so copies of this entry share the Pointer's cached target.
      m_obj = pointer;
    }
    public synchronized void setChunk(Chunk chunk) {
      m_bType = CHUNK;
      m_obj = chunk;
    }

    // Data **************************************************************
    static final char ms_chCompile  = 0xaf;
    /**
     * Orders the entry within its chunk; it must not change while the entry is in a vector, or
     * binary search misses it.
     */
    char m_chTag;
    byte m_bType;
    Object m_obj;
    /**
     * Name text from the file, printed by writeAscii in place of the numeric tag; it is set by
     * parsing and carried over by copying.
     */
    String m_str;
    /**
     * Off for names written in angle brackets; both writers skip such entries.
     */
    boolean m_fSave;
  }

  // Data ****************************************************************
  Vector m_vdata = new Vector();
  /**
   * Root used to resolve pointer paths and ':' bases; chunks built during read point at the
   * reader's root.
   */
  Chunk m_chunkTop;

  // Statics *************************************************************
  static Chunk ms_chunkTop;
}
