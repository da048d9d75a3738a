/*
 * File dialog that turns the chosen directory and file name into a full path, a File, its
 * extension or its whole contents as bytes; each of these helpers returns null when nothing has
 * been chosen.
 */
package renravan.compon.window;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

public class AHZFileChooser extends FileDialog
{
	private static final long serialVersionUID = 1L;
	
	public AHZFileChooser(Frame parent)
	{
		super(parent);
	}
	
	public void errorDo(String error)
	{
		
	}
	
	public String getPath()
	{
		// Both parts must be non-blank; the result is the plain concatenation of directory and
		// file name.
		if (StringUtils.isBlank(getDirectory()) || StringUtils.isBlank(getFile()))
		{
			return null;
		}
		return getDirectory() + getFile();
	}
	
	public String getFileType()
	{
		String path = getPath();
		// The extension keeps its dot, e.g. 'report.txt' gives '.txt'; a path with no dot gives an
		// empty string.
		if (path != null && path.lastIndexOf(".") < 0)
		{
			return "";
		}
		return path != null ? path.substring(path.lastIndexOf("."), path.length())
				: null;
	}
	
	/**
	 * 获取文件字节
	 */
	public byte[] getSelectedFileByte()
	{
		byte[] body;
		File file = getSelectedFile();
		if (file == null)
		{
			return null;
		}
		body = (byte[]) null;
		try
		{
			InputStream is = new FileInputStream(file);
			// The buffer is sized from file.length() and filled by a single read call; any
			// exception returns null.
			body = new byte[(int) file.length()];
			is.read(body);
			is.close();
			
			return body;
		}
		catch (Exception e1)
		{
			return null;
		}
		
	}
	
	/**
	 * 获取选择的文件
	 */
	public File getSelectedFile()
	{
		String allpath = getPath();
		if (StringUtils.isBlank(allpath))
		{
			return null;
		}
		File file = new File(allpath);
		return file;
	}
	

}
