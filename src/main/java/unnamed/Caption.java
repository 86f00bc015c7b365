/*
 * Lays out and paints a text item with an optional image placed beside, above or below its text.
 * layout computes the image position, the text's vertical offset and the combined content size.
 * paint then draws the image there and shifts or narrows the text area before delegating to
 * TextItem. setAttributes maps an integer attribute to the alignment code, and setImage chooses
 * between a full relayout and a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Caption extends TextItem
{
	private Image image;
	/**
	 * Alignment code: 4 and 8 put the image left and right of the text, other values stack it with
	 * the text; setAttributes maps attribute values 0 to 4 onto 4, 8, 16, 32 and 3.
	 */
	int alignment = 4;
	private int imageHeight;
	private int imageWidth;
	/**
	 * Vertical shift given to the text in paint when a side image is taller than the text.
	 */
	private int offsetY;
	private boolean textVisible = true;
	private int imageX;
	private int imageY;

	public Caption(String text, Image image)
	{
		this((String)null, text, image, (Attributes)null);
	}

	public Caption(String text, Image image, Attributes style)
	{
		this((String)null, text, image, style);
	}

	public Caption(String label, String text, Image image, Attributes style)
	{
		super(label, text, 3, style);
		if(image != null)
		{
			this.setImage(image);
		}

	}

	/**
	 * Example, left image 20x30 with hGap 2: imgWidth becomes 22, both widths shrink by 22, and if
	 * the text lays out 12 high with centred flags, offsetY = (30 - 12) / 2 = 9 and contentHeight
	 * becomes 30.
	 */
	protected void layout(int firstLineWidth, int lineWidth, int maxHeight)
	{
		if(this.image == null)
		{
			if(this.textVisible)
			{
				super.layout(firstLineWidth, lineWidth, maxHeight);
				this.offsetY = 0;
			}
			else
			{
				this.contentWidth = 0;
				this.contentHeight = 0;
			}

		}
		else
		{
			int imgWidth = this.image.getWidth();
			int imgHeight = this.image.getHeight();
			this.imageWidth = imgWidth;
			this.imageHeight = imgHeight;
			int imgTop = 0;
			if(this.alignment != 4 && this.alignment != 8)
			{
				imgHeight += this.vGap;
				this.imageHeight = imgHeight;
				if(this.textVisible)
				{
					super.layout(firstLineWidth, lineWidth, maxHeight);
				}
				else
				{
					this.contentHeight = 0;
					this.contentWidth = 0;
				}

				this.contentHeight += imgHeight;
				if(imgWidth > this.contentWidth)
				{
					this.contentWidth = imgWidth;
				}
			}
			else
			{
				imgWidth += this.hGap;
				this.imageWidth = imgWidth;
				firstLineWidth -= imgWidth;
				lineWidth -= imgWidth;
				if(this.textVisible)
				{
					// If the image leaves no room on wrapped lines, they get their full width
					// back; only the first line stays narrowed.
					if(lineWidth <= 0)
					{
						lineWidth += imgWidth;
					}

					super.layout(firstLineWidth, lineWidth, maxHeight);
				}
				else
				{
					this.contentWidth = 0;
					this.contentHeight = imgHeight;
				}

				if(imgHeight > this.contentHeight)
				{
					switch(this.alignFlags & 48)
					{
					case 0:
					case 48:
						this.offsetY = (imgHeight - this.contentHeight) / 2;
						break;
					case 32:
						this.offsetY = imgHeight - this.contentHeight;
						break;
					default:
						this.offsetY = 0;
					}

					this.contentHeight = imgHeight;
				}
				else if(this.contentHeight > imgHeight)
				{
					this.offsetY = 0;
					switch(this.alignFlags & 48)
					{
					case 0:
					case 48:
						imgTop += (this.contentHeight - imgHeight) / 2;
						break;
					case 32:
						imgTop += this.contentHeight - imgHeight;
					}
				}
				else
				{
					this.offsetY = 0;
				}

				if(this.mirrored && this.alignment == 8)
				{
					this.contentWidth = firstLineWidth;
				}

				this.contentWidth += imgWidth;
			}

			int imgX = 0;
			int imgY = imgTop;
			switch(this.alignment)
			{
			case 4:
				break;
			case 8:
				imgX = firstLineWidth;
				break;
			default:
				if(this.mirrored)
				{
					// Subtraction binds before the shift, so this is (width - imgWidth) / 2, e.g.
					// (100 - 40) >> 1 = 30.
					imgX = lineWidth - imgWidth >> 1;
				}
				else
				{
					imgX = this.contentWidth - imgWidth >> 1;
				}

				if(this.alignment == 32)
				{
					imgY += this.contentHeight - imgHeight;
				}
			}

			this.imageX = imgX;
			this.imageY = imgY;
		}
	}

	public void paint(int x, int y, int leftBound, int rightBound, Graphics g)
	{
		if(this.image != null)
		{
			g.drawImage(this.image, x + this.imageX, y + this.imageY, Graphics.TOP | Graphics.LEFT);
			if(this.alignment == 4)
			{
				x += this.imageWidth;
				y += this.offsetY;
				leftBound += this.imageWidth;
			}
			else if(this.alignment == 8)
			{
				rightBound -= this.imageWidth;
				y += this.offsetY;
			}
			else if(this.alignment == 16)
			{
				y += this.imageHeight;
			}
		}

		if(this.textVisible)
		{
			super.paint(x, y, leftBound, rightBound, g);
		}

	}

	public void setAttributes(Attributes style)
	{
		Integer align;
		if((align = style.getInteger(7)) != null)
		{
			// Integer values outside 0 to 4 leave the current alignment unchanged.
			switch(align.intValue())
			{
			case 0:
				this.alignment = 4;
				break;
			case 1:
				this.alignment = 8;
				break;
			case 2:
				this.alignment = 16;
				break;
			case 3:
				this.alignment = 32;
				break;
			case 4:
				this.alignment = 3;
			}
		}

		super.setAttributes(style);
	}

	public void setAttributes(Attributes style, boolean flag)
	{
		super.setAttributes(style, flag);
	}

	/**
	 * A same image does nothing; when the item is already sized and the new image's size differs
	 * from the stored one, layout is redone, otherwise an attached item is just repainted.
	 */
	public final void setImage(Image newImage)
	{
        Caption caption = this;
        if (newImage != caption.image) {
            caption.image = newImage;
            if (caption.isSized() && newImage != null && (caption.imageWidth != newImage.getWidth() || caption.imageHeight != newImage.getHeight())) {
                caption.invalidateLayout();
            } else if (caption.attached) {
                caption.invalidate();
            }
        }
    }

	public final void alignLeft(int unused)
	{
		this.alignment = 4;
		this.refresh(false);
	}
}
