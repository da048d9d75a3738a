/*
 * Lazily created single instance holding the background gradient's two colors and its alpha, which
 * AHZWindowDecorate reads on every paint, so setter changes appear at the next repaint. Alpha
 * defaults to 1, fully opaque.
 */
package renravan.compon.window;

import java.awt.Color;

public class WindowsConfig
{
	private Color leftColor = new Color(0x83, 0xc8, 0x4e);
	private Color RightColor = new Color(0x79, 0xb5, 0x48);
	private float transparencyBG = 1f;
	
	private static WindowsConfig windowsConfig = null;
	
	private WindowsConfig()
	{
		
	}

	public static final WindowsConfig getInstance()
	{
		// Created on the first call; later calls return that same object.
		if (windowsConfig == null)
		{
			windowsConfig = new WindowsConfig();
		}
		return windowsConfig;
	}

	public Color getLeftColor()
	{
		return leftColor;
	}

	public void setLeftColor(Color leftColor)
	{
		this.leftColor = leftColor;
	}

	public Color getRightColor()
	{
		return RightColor;
	}

	public void setRightColor(Color rightColor)
	{
		RightColor = rightColor;
	}

	public float getTransparencyBG()
	{
		return transparencyBG;
	}

	public void setTransparencyBG(float transparencyBG)
	{
		this.transparencyBG = transparencyBG;
	}

}
