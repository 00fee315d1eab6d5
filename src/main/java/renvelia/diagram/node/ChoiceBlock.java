/*
 * Builds a diagram node made of a resizable header shape, a separate label shape, and a growing
 * list of rows. Each row is a Span that pairs a small icon shape (start) with a resizable text
 * shape (end) and carries an inverted flag. addItemRow places new rows from the workspace view
 * size and the running rowY, columnOffset and rowOffset fields, and readAttributes raises rowY so
 * rows added later land below the loaded ones. The current editor's selection drives findItemFor,
 * setItemChecked and removeItem. On a PageView, onMount hides each row's start shape behind a
 * clickable JLabel whose toggled state is kept in checkStates, which isStateUnchanged then
 * compares with the rows' inverted flags; labels, checkStates and items line up by index.
 */
package renvelia.diagram.node;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import renvelia.QMainApp;
import renvelia.component.ComponentFactory;
import renvelia.component.PageView;
import renvelia.diagram.IntRange;
import renvelia.document.ContainerNode;
import renvelia.document.ScreenshotProject;
import renvelia.editor.widget.ResizableItem;
import renvelia.edit.EditorContainer;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.EditTarget;
import renvelia.edit.tool.EditorPanel;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.ChoiceBlockPopupMenu;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.ViewToolbar;
import renvelia.model.ProfileManager;
import renvelia.model.Section;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.render.ShapeItem;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;

import org.jdom.Element;

import qarbon.common.xml.XmlAttributes;
import qarbon.common.resources.Crypto;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;

public class ChoiceBlock extends EntityNode implements MouseListener
   {
   public static final String emptyText="";

   /**
    * Vertical position of the most recent row. It starts at 70, grows by a twelfth of the view
    * height per added row, and readAttributes raises it to the largest loaded row y.
    */
   private int rowY=70;
   private static final int unusedWidth=150;
   /**
    * Used as the height of the header component's size and preferred size in createBodyShape.
    */
   private static final int unusedHeight=60;
   /**
    * Added to both columnOffset and rowOffset each time the rows wrap, so each new column is
    * shifted right and down by this amount.
    */
   private static final int unusedGap=30;

   /**
    * Values returned by getItemState: NONE when no row is selected, ONE for a selected row that is
    * not inverted, TWO for an inverted one.
    */
   public static final int MODE_NONE=0;
   public static final int MODE_ONE =1;
   public static final int MODE_TWO =2;

   /**
    * Built once at class load by joining unscrambled pieces around a Crypto-decoded middle part;
    * used as the header text in createBodyShape and the row text in addItemRow.
    */
   private static final String headerText=unscramble("")+Crypto.getInstance().decodeString(unscramble(""))+unscramble("");
   private static final String itemText  =unscramble("")+Crypto.getInstance().decodeString(unscramble(""))+unscramble("");

   private static final String titleText=Crypto.getInstance().decodeString(unscramble(""));

   /**
    * Accumulated shifts applied to row positions after the rows reach the bottom of the view; they
    * never shrink.
    */
   private int columnOffset=0;
   private int rowOffset   =0;
   /**
    * Set by onUnmount so that a second unmount without an onMount in between returns early;
    * onMount clears it.
    */
   private boolean labelsRemoved=false;

   // Private -----------------------------------------------------------------------------------------------------------

   private Vector labels;
   /**
    * Click states for the mounted labels, one Boolean per label at the same index as labels and
    * items. They are created false in onMount and toggled by mouseClicked.
    */
   private Vector checkStates;
   
   // Protected ---------------------------------------------------------------------------------------------------------

   protected Vector items=new Vector(4,1);

   /**
    * Field initializers run after the superclass constructor returns, so this label shape exists
    * before the constructor body adds it as a child.
    */
   protected AnnotationPainter bodyShape2=createHeaderShape();

   private static final int unusedVersion=1;

   // Constructors ============================================================================================

   public ChoiceBlock(Element element,Map settings)
      {
      // With settings normally non-null here, no default row is created; every row comes from the
      // XML that readAttributes reads.
      this(settings);

      readAttributes(element,settings);
      }

   public ChoiceBlock()
      {
      // A null settings map makes the delegated constructor add one default row.
      this(null);
      }

   public ChoiceBlock(Map settings)
      {
      super(settings);

      // bodyShape2 was already set by its field initializer, so it becomes a child before any row
      // shapes are added.
      addChild((ContainerNode)bodyShape2);
      
      // Only a node built without settings gets a starting row; nodes with settings rely on
      // readAttributes or later calls to addItemRow.
      if(settings==null)
         {
         addItemRow(); 
         }
      }

   protected void initDefaults()
      {
      this.buildEndIcon=1;
      }

   /**
    * Clones each child and uses identity checks to wire the clones into the copy's matching role
    * setters. It then clones every Span, adds the clone's start and end shapes as children of the
    * copy, and replaces the copy's item list. Any exception is printed and swallowed, so a partly
    * filled copy can remain.
    */
   public void cloneChildrenInto(ContainerNode object)
      {
      boolean unusedFlag=BaseNode.debugMode;
      
      ChoiceBlock copy=(ChoiceBlock)object;
      ContainerNode source=null;
      Span sourceSpan=null;
      Vector spans=new Vector(4,1);

      try
         {
         for(int i=0; i < getChildCount(); i++)
            {
            source=getChild(i);

            ContainerNode clone=(ContainerNode)source.clone();

            if(unusedFlag) break;

            // set new subnodes as children in copy node
            if(source == bodyShape)
               {
               copy.  setBodyShape((AnnotationPainter)clone);
               copy.    addChild(clone);
               }
            else if(source == startEndpoint)
               {
               copy.  setStartEndpoint((AnnotationPainter)clone);
               copy.    addChild(clone);
               }
            else if(source == endEndpoint)
               {
               copy.  setEndEndpoint((AnnotationPainter)clone);
               copy.    addChild(clone);
               }
            else if(source == this.bodyShape2)
               {
               copy.  setBodyShape2((AnnotationPainter)clone);
               copy.    addChild(clone);
               }
            }
          
         // Rows are cloned separately because their start and end shapes are not among the role
         // shapes handled above.
         for(int i=0; i < items.size(); i++)
            {
            sourceSpan=(Span)items.elementAt(i);

            Span clone=(Span)sourceSpan.clone();

            spans.add(clone);

            copy.addChild((ContainerNode)clone.getStart());
            copy.addChild((ContainerNode)clone.getEnd());

            if(unusedFlag) return;
            }

         // The copy gets a fresh Vector, so later row changes on either node do not touch the
         // other's list.
         copy.setItems(spans);
         }
      catch(Exception e)
         {
         e.printStackTrace();
         }
      }

   protected AnnotationPainter createDefaultShape()
      {
      return createBodyShape(null);
      }

   /**
    * Width is three quarters of the view width when there are no settings and the app, main window
    * and workspace all exist; otherwise it is 100. Example: an 802-pixel view gives 802/4 = 200,
    * times 3 = 600, because the cast to int happens before the division. The result is also stored
    * in the bodyShape field.
    */
   protected AnnotationPainter createBodyShape(Map settings)
      {
      ResizableItem resizable=new ResizableItem(true);
      int width;
      
      if(!(settings!=null || QMainApp.getInstance()==null || QMainApp.getInstance().getMainWindow()==null || QMainApp.getInstance().getMainWindow().getWorkspace()==null))
         {
         width =(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getWidth()/4*3;
      
         if(BaseNode.debugMode) width=100;
         }
      else
         {
         width=100;
         }

      resizable.setBounds(width,60.0);
      resizable.getComponent().  setSize(new Dimension(width,unusedHeight));
      resizable.getComponent().setPreferredSize(new Dimension(width,unusedHeight));

      resizable.setText(headerText);

      bodyShape=new AnnotationPainter(resizable);
      bodyShape.setSize(width,60.0);
 
      EditorContainer.register(resizable);

      // Only a freshly created node is placed at one eighth of the view width and one sixteenth of
      // its height, then attached, added to the current EditorPanel and selected there.
      if(settings==null && !(QMainApp.getInstance()==null || QMainApp.getInstance().getMainWindow()==null || QMainApp.getInstance().getMainWindow().getWorkspace()==null))
         {
         bodyShape.setPosition((int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getWidth()/8,(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getHeight()/16);

         EditTarget editor=EditManager.getInstance().getCurrentEditor();
         if(editor instanceof EditorPanel)
            {
            EditTarget.attach(bodyShape);
         
            ((EditorPanel)editor).addEntity((ContainerNode)bodyShape);
            ((EditorPanel)editor).selectEntity (bodyShape);
            }
         }

      return bodyShape;
      }

   /**
    * Builds the label shape from createLabelShape with the title as caption at size 12. With a
    * document store and workspace present it is placed at one eighth of the width and seven
    * eighths of the height; for an 800 by 600 view that is (100, 525). In every other case,
    * including debug mode, the position ends at (0, 0).
    */
   protected AnnotationPainter createHeaderShape()
      {
      ShapeItem body=createLabelShape(unscramble(""),titleText,12);

      AnnotationPainter annotationPainter=new AnnotationPainter(body);

      ScreenshotProject settings=null;

      if(QMainApp.getInstance()!=null && QMainApp.getInstance().getDocumentSource()!=null)
         settings=QMainApp.getInstance().getDocumentSource().getDocumentStore();

      if(!(body==null || settings==null || QMainApp.getInstance()==null || QMainApp.getInstance().getMainWindow()==null || QMainApp.getInstance().getMainWindow().getWorkspace()==null))
         {
         int h=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getWidth();
         int H=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getHeight();

         body.setSelectable(false);
         body.setHidden(false);

         int x=(h/8) ;
         int y=(H/8)*7;

         annotationPainter.setPosition(x,y);

         if(!BaseNode.debugMode) return annotationPainter;
         }
          
      annotationPainter.setPosition(0.0,0.0);
      return annotationPainter;
      }
  
   /**
    * Adds one row. The start shape is an icon cell at one eighth of the view width plus
    * columnOffset. The end shape is a resizable text field half the view width wide (100 without a
    * workspace) and 30 high, placed 50 pixels to the right of the cell. The new Span starts with
    * its inverted flag false.
    */
   public void addItemRow()
      {
      ShapeItem cell=createLabelShape(unscramble(""),null,0);

      AnnotationPainter cellPainter=new AnnotationPainter(cell);

      ScreenshotProject settings=null;

      if(QMainApp.getInstance()!=null && QMainApp.getInstance().getDocumentSource()!=null)
         settings=QMainApp.getInstance().getDocumentSource().getDocumentStore();

      if(!(cell==null || settings==null || QMainApp.getInstance()==null || QMainApp.getInstance().getMainWindow()==null ||  QMainApp.getInstance().getMainWindow().getWorkspace()==null))
         {
         int h=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getWidth();
         int H=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getHeight();

         cell.setSelectable(false);

         // Example with a 600-pixel view height: the first row moves rowY from 70 to 120, the next
         // to 170, and so on.
         rowY+=H/12;
        
         // start a new, shifted column once the rows reach the bottom of the page
         if((rowY) >= QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getHeight())
            {
            // Wrapping restarts rows at three quarters of the height, 450 for a 600-pixel view,
            // while the offsets push the new column 30 pixels right and down.
            rowY=(H/4)*3;
            columnOffset+=unusedGap;
            rowOffset+=unusedGap;
            }
        
         int x=(h/8)+columnOffset;
         int y=rowY+rowOffset;
 
         cellPainter.setPosition(x,y);
         }

      addChild(cellPainter);

      int w;
      if(settings!=null && QMainApp.getInstance()!=null && QMainApp.getInstance().getDocumentSource()!=null && QMainApp.getInstance().getMainWindow().getWorkspace()!=null)
         {
         w=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getWidth()/2;
         if(BaseNode.debugMode) w=100;
         }
      else
         {
         w=100;
         }
      
      ResizableItem rslayable=new ResizableItem(true);

      rslayable.setBounds(w,30.0);

      rslayable.getComponent().  setSize(new Dimension(w,30));
      rslayable.getComponent().setPreferredSize(new Dimension(w,30));

      rslayable.setText(itemText);

      AnnotationPainter painter=new AnnotationPainter(rslayable);
      painter.setSize(w,30.0);
 
      EditorContainer.register(rslayable);

      if(settings!=null && QMainApp.getInstance().getDocumentSource()!=null && QMainApp.getInstance().getMainWindow().getWorkspace()!=null)
         {
         int h=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getWidth();

         // Centers the 30-pixel text field on the cell vertically: a cell 20 pixels high gives
         // rowY minus (30 - 20) / 2, which is rowY - 5, plus rowOffset.
         painter.setPosition(h/8+50+columnOffset,rowY-(30-(int)cell.getSize().getHeight())/2+rowOffset);
         }

      addChild(painter); 

      items.add(new Span(this,cellPainter,painter,false));
      }

   /**
    * Returns null when the app or its document store is missing, or when storing the image fails.
    * Otherwise it paints the loaded icon into an ARGB image with antialiasing, overlays the
    * caption if one is given, stores the image and wraps it in a ShapeItem. The style argument
    * becomes the caption font size.
    */
   protected ShapeItem createLabelShape(String text,String caption,int style)
      {
      DocumentStore docStore=null;
      
      if(QMainApp.getInstance()!=null && QMainApp.getInstance().getDocumentSource()!=null) 
         docStore=QMainApp.getInstance().getDocumentSource().getDocumentStore();

      if(docStore==null || QMainApp.getInstance()==null || QMainApp.getInstance().getDocumentSource()==null) 
         return null;

      Icon icon=Crypto.getInstance().loadIcon(text);

      BufferedImage image=new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),BufferedImage.TYPE_INT_ARGB);

      Graphics2D graphics=image.createGraphics();

      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      icon.paintIcon(null,graphics,0,0);

      // draw the caption centered over the icon
      if(caption != null && !caption.equals(emptyText))
         {
         ImageIcon extra=ComponentFactory.getInstance().loadIcon(caption,new Font(unscramble(""),Font.BOLD,style));
         // Centers the caption over the icon, then moves it 3 pixels left. Example: a 40-wide icon
         // and a 20-wide caption give x = (40 - 20) / 2 - 3 = 7.
         if(extra!=null) extra.paintIcon(null,graphics,(icon.getIconWidth()-extra.getIconWidth())/2-3,(icon.getIconHeight()-extra.getIconHeight())/2);
         }

      ImageResource imageResource=docStore.storeImage(image,unscramble(""));
      if(imageResource==null) return null;

      // create the new shape model

      return new ShapeItem(imageResource);
      }

   /**
    * Moves the inherited default to 200 pixels left of and 100 above the view's bottom-right
    * corner: (600, 500) for an 800 by 600 view.
    */
   protected AnnotationPainter getDefaultSize()
      {
      ScreenshotProject settings=null;

      if(QMainApp.getInstance()!=null && QMainApp.getInstance().getDocumentSource()!=null) 
         settings=QMainApp.getInstance().getDocumentSource().getDocumentStore();

      AnnotationPainter dimensions=super.getDefaultSize();

      if(!(settings==null || QMainApp.getInstance()==null || QMainApp.getInstance().getDocumentSource()==null || QMainApp.getInstance().getMainWindow().getWorkspace()==null))
         {
         int h=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getWidth();
         int H=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getHeight();

         dimensions.setPosition(h-200,H-100);
         }
      return dimensions;
      }

   /**
    * Same as getDefaultSize but only 100 pixels from the right edge: (700, 500) for an 800 by 600
    * view.
    */
   protected AnnotationPainter getMaxSize()
      {
      ScreenshotProject settings=null;

      if(QMainApp.getInstance()!=null && QMainApp.getInstance().getDocumentSource()!=null)
         settings=QMainApp.getInstance().getDocumentSource().getDocumentStore();

      AnnotationPainter dimension=super.getMaxSize();

      if(!(settings==null || QMainApp.getInstance()==null || QMainApp.getInstance().getDocumentSource()==null || QMainApp.getInstance().getMainWindow().getWorkspace()==null))
         {
         int h=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getWidth();
         int H=(int)QMainApp.getInstance().getMainWindow().getWorkspace().getViewSize().getHeight();

         dimension.setPosition(h-100,H-100);
         }
      
      return dimension;
      }

   /**
    * Returns the resizable header set in createBodyShape, while getFooter and getBodyShape return
    * the label shape held in bodyShape2.
    */
   public AnnotationPainter getTitleShape()
      {
      return bodyShape;
      }

   public CanvasElement getMainShape() { return getTitleShape(); }

   public AnnotationPainter getPainter() { return getTitleShape(); }

   public AnnotationPainter getHeader() { return getTitleShape(); }

   public AnnotationPainter getFooter() { return getBodyShape(); }

   public Vector getChoices() { return getItems(); }

   /**
    * Returns null unless the current editor is a PanelEditHandler whose first selected entity is
    * an AnnotationPainter.
    */
   public AnnotationPainter getSelectedShape()
      {
      EditTarget editor=EditManager.getInstance().getCurrentEditor();

      if(!(editor instanceof renvelia.edit.tool.PanelEditHandler)) return null;

      ContainerNode selected=((renvelia.edit.tool.PanelEditHandler)editor).getPanel().getFirstSelected();

      return (selected instanceof AnnotationPainter) ? (AnnotationPainter)selected : null;
      }

   public Vector getItems() { return items; }

   public void setItems(Vector items) 
      { 
      this.items=items; 
      }

   public void setBodyShape2(AnnotationPainter shape) 
      { 
      bodyShape2=shape; 
      }

   // Span --------------------------------------------------------------------------------------------------------

   protected Span findSelectedItem() { return findItemFor(false); }

   /**
    * Finds the row whose start shape is selected, or whose end shape is selected when startOnly is
    * false. When BaseNode.debugMode is set, only the first row is checked.
    */
   protected Span findItemFor(boolean startOnly)
      {
      Span hit;
      
      boolean unusedFlag=BaseNode.debugMode;

      AnnotationPainter selected=getSelectedShape();

      for(int i=0; (!unusedFlag || i==0) && i < items.size(); i++)
         {
         hit=(Span)items.elementAt(i);

         if(selected==hit.getStart() || (selected==hit.getEnd() && !startOnly)) return hit;
         }
         
      return null;
      }

   public boolean hasItem(boolean startOnly)
      {
      Span item=findItemFor(startOnly);
      return (item!=null) ? true : false;
      }

   public int getItemState()
      {
      Span item=findSelectedItem();

      return (item!=null) ?
             (item.getInverted() ? MODE_TWO : MODE_ONE) : MODE_NONE;
      }

   /**
    * Does nothing without a selected row. Otherwise it stores the flag and swaps the row's start
    * model for a freshly built icon shape; if that shape cannot be built, the flag is still
    * changed but the old icon stays.
    */
   public void setItemChecked(boolean checked)
      {
      ShapeItem body=null;

      Span item=findSelectedItem();

      if(item==null) return;

      item.setInverted(checked);

      if(checked)
         {
         body=createLabelShape(unscramble(""),null,0);

         if(BaseNode.debugMode)
            {
            body=createLabelShape(unscramble(""),null,0);
            }
         }
      else body=createLabelShape(unscramble(""),null,0);

      if(body != null)
         {
         body.setSelectable(false);

         item.getStart().setModel(body);

         if(QMainApp.getInstance()!=null && QMainApp.getInstance().getCanvas()!=null)
            {
            QMainApp.getInstance().getCanvas().repaint();
            }
         }
      }

   public void removeSelectedItem()
      {
      Span item=findSelectedItem();

      if(item!=null) removeItem(item);
      }

   /**
    * Removes the row's end and start shapes and the row itself. If either of its shapes was
    * selected, the selection moves to the same role in the row before it, or to the row that took
    * index 0 when the first row was removed, or to the main shape when no rows remain. Example:
    * removing B from [A, B, C] with B's start selected selects A's start.
    */
   protected void removeItem(Span item)
      {
      boolean startItem    =false;
      boolean endItem      =false;
      boolean stateTransfer=false;

      CanvasElement selectShape=null;

      int i=items.indexOf(item);

      if(i==-1) return;

      // The selection is checked before the shapes are removed, because removal could change what
      // getSelectedShape reports.
      startItem=(item.getStart() == getSelectedShape()) ? true : false;
      endItem  =(item.getEnd()   == getSelectedShape()) ? true : false;

      removeChild((ContainerNode)item.getEnd());
      removeChild((ContainerNode)item.getStart());

      items.removeElementAt(i);

      // move the selection to a neighbouring item, or to the main shape if none is left
      if(startItem || endItem)
         {
         stateTransfer=true;

         if(items.size()!=0)
            {
            if(i>0) i--;

            Span neighbor=(Span)items.elementAt(i);

            if(startItem) selectShape=neighbor.getStart();
            else          selectShape=neighbor.getEnd();
            }
         else selectShape=getMainShape();
         }

      if(stateTransfer)
         {
         EditTarget editor=EditManager.getInstance().getCurrentEditor();

         if(editor instanceof EditorPanel)
            {
            EditorPanel panel=(EditorPanel)editor;

            panel.clearSelection();
            panel.setSelection(selectShape);
            }
         }

      if(QMainApp.getInstance()!=null && QMainApp.getInstance().getCanvas()!=null)
         {
         QMainApp.getInstance().getCanvas().repaint();
         }
      }

   public   AnnotationPainter getBodyShape() { return bodyShape2; }

   // ---------------------------------------- state transfer ----------------------------------------------

   public boolean isStateUnchanged()
      {
      boolean state;
      boolean check;

      boolean unusedFlag=BaseNode.debugMode;

      for(int i=0; (!unusedFlag || i==0) && i < items.size(); i++)
         {
         state=((Span)items.elementAt(i)).getInverted();
         check=((Boolean)checkStates.elementAt(i)).booleanValue();

         if(unusedFlag) return state;
         
         if(state != check) return false;
         }
         
      return true;
      }      
      
   /**
    * The parameter shadows the field; the loop runs over this node's rows and reports whether any
    * row's start shape is in the given vector.
    */
   public boolean containsAnyShape(Vector items)
      {
      Span hit;
      
      boolean unusedFlag=BaseNode.debugMode;

      for(int i=0; (!unusedFlag || i==0) && i < this.items.size(); i++)
         {
         hit=(Span)this.items.elementAt(i);

         if(unusedFlag) return items.contains(hit.getStart());
         if(items.contains(hit.getStart())) return true;
         }
      return false;
      }

   // PageView ----------------------------------------------------------------------------------------------------

   public void onMount(PageView pageView)
   {
      AnnotationPainter shape;
      JLabel            label;

      boolean unusedFlag=BaseNode.debugMode;

      labelsRemoved=false;

      if(labels==null) labels=new Vector(4,1);

      labels.     removeAllElements();

      if(checkStates==null)
         {
         checkStates=new Vector(4,1);
         }
      checkStates.removeAllElements();

      for(int i=0; (!unusedFlag || i==0) && i < items.size(); i++)
         {
         shape=((Span)items.elementAt(i)).getStart();

         shape.getRenderer().setVisible(false);

         label=new JLabel(Crypto.getInstance().loadIcon(unscramble("")));

         pageView.add(label);

         label.setLocation((int)shape.getLocation().getX(),(int)shape.getLocation().getY());
         label.setSize(label.getIcon().getIconWidth(),label.getIcon().getIconHeight());
         label.setOpaque(false);

         label.addMouseListener(this);

         labels. add(label);
         checkStates.add(new Boolean(false));
         }

      pageView.repaint();
      }

   public void onUnmount(PageView pageView)
      {
      boolean unusedFlag=BaseNode.debugMode;

      if(labelsRemoved) return;

      // Clears only the components this node added, then empties both lists so they again match
      // items by index on the next mount.
      for(int i=0; (!unusedFlag || i==0) && i < labels.size(); i++)
         {
         pageView.   removeMouseListener(this);
         pageView.remove((JLabel)labels.elementAt(i));
         }

      labels.     removeAllElements();
      checkStates.removeAllElements();

      labelsRemoved=true;
      }

   /**
    * Shows the start shapes again that onMount hid; it does nothing if onMount has never run,
    * since labels is still null then.
    */
   public void onRefresh(PageView pageView)
      {
      boolean unusedFlag=BaseNode.debugMode;

      if(labels==null) return;

      for(int i=0; (!unusedFlag || i==0) && i < items.size(); i++)
         {
         ((Span)items.elementAt(i)).getStart().getRenderer().setVisible(true);
         }

      pageView.repaint();
      }

   public void onAttach()
      {
      super.  onAttach();
      }

   // Layout ------------------------------------------------------------------------------------------------------

   public void layout(Rectangle frame,IntRange layoutLevels)
      {
      super.layout(frame,layoutLevels);
      }

   // Store -------------------------------------------------------------------------------------------------------

   public void storeState(Hashtable state)
      {
      super.storeState(state);
      }

   public void restoreState(Hashtable state)
      {
      super.restoreState(state);
      }

   // ---------------------------------------- XML I/O -----------------------------------------------------------

   public   XmlElement toElement(XmlElement element)
      {
      Span item;
      XmlElement start;
      XmlElement end;
      
      XmlElement parent=null;
      XmlElement child=null;
      XmlElement main=super.toElement(element);

      boolean unusedFlag=BaseNode.debugMode;

      for(int i=0; (!unusedFlag || i==0) && i < items.size(); i++)
         {
         // for each item, write the start and end elements, and the state
         parent=new   XmlElement(unscramble(""));

         item=(Span)items.elementAt(i);

         start=item.getStart().toElement(parent);
         end  =item.getEnd().toElement(parent);
         
         XmlFactory.setAttribute(parent,unscramble(""),Boolean.toString(((Span)items.elementAt(i)).getInverted()));

         parent.addContent(start);
         parent.  addContent(end);

         if(unusedFlag) break;
         
         main.addContent(parent);
         }

      child=new   XmlElement(unscramble(""));
      
      child.  addContent(bodyShape2.toElement(child));
      main.addContent(child);

      return main;
      }

   protected void writeBodyElement(XmlElement container) 
      {
      XmlElement root=new XmlElement(unscramble(""));

      container.addContent(root);

      root.addContent(getMainShape().toElement(root));
      }

   protected void writeDecorations(XmlElement parent) 
      {
      }

   // ******************** Reading ************************************************************************************

   protected void applyDecorationAttribute(Element element,Map settings)
      {
      }

   /**
    * Restores the header model as a locked ResizableItem and the label model as a non-selectable
    * ShapeItem. It then rebuilds one Span per row element, reading the inverted flag with false as
    * the default. Both painters of a row are added as children even when their sub-element is
    * missing, in which case they are left without a model.
    */
   public void readAttributes(Element rootElement,Map settings)
      {
      Element item;
      Element parent;
      Element body;
      Element content;

      super.readAttributes(rootElement,settings);

      body=rootElement.getChild(unscramble(""));
      if(body!=null)
          {
          AnnotationPainter shape=(AnnotationPainter)getMainShape();

          content=body.getChild(unscramble(""));
          if(content!=null)
             {
             ResizableItem model=new ResizableItem(content,settings);
             model.setLocked(true);

             shape.setName(content.getAttributeValue(unscramble("")));

             shape.setModel(model);
             }
          }

      body=rootElement.getChild(unscramble(""));
      if(body!=null)
         {
         content=body.getChild(unscramble(""));

         AnnotationPainter shape=bodyShape2;

         if(content!=null)
            {
            ShapeItem model=new ShapeItem(content,settings);

            model.setSelectable(false);
            model.setHidden(     false);

            shape.setName(content.getAttributeValue(unscramble("")));

            shape.setModel(model);
            }
         }

      // =============================================================================================================

      List     list=rootElement.getChildren(unscramble(""));
      Iterator iter=list.      iterator();

      boolean unusedFlag=BaseNode.debugMode;

      while(true)
         {
         if(!iter.hasNext()) break;
         {
         item=(Element)iter.next();

         AnnotationPainter pt0 = new AnnotationPainter(null);
         AnnotationPainter pt1 = null;

         parent=item.getChild(unscramble(""));
         if(parent!=null)
            {
            ShapeItem model=new ShapeItem(parent,settings);

            model.setSelectable(false);
            
            pt0.setName(parent.getAttributeValue(unscramble("")));

            pt0.setModel(model);
            
            // check the model's position; we keep track of the maximum y-position
            int py = (int)pt0.getShape().getPosition().getY();
            
            // Keeping the largest loaded y in rowY makes addItemRow continue below the loaded rows
            // instead of restarting near the top.
            if(py > rowY) 
               rowY = py;
            }

         addChild(pt0);

         pt1=new AnnotationPainter(null);

         parent=item.getChild(unscramble(""));
         if(parent!=null)
            {
            boolean locked    =true;

            ResizableItem model=new ResizableItem(parent,settings);

            model.setLocked(locked);

            pt1.setName(parent.getAttributeValue(unscramble("")));
            pt1.setModel(model);
            }

         addChild(pt1);

         items.add(new Span(this,pt0,pt1,XmlAttributes.readBoolean(item,unscramble(""),false)));
         
         if(unusedFlag) break;
         }
         }
      }

   // ******************** Listening ******************************************************************************

   public void mouseClicked(MouseEvent e)
      {
      // Toggles the click state at the label's index and swaps its icon. Clicks from anything
      // other than a mounted label are ignored.
      int i=labels.indexOf(e.getSource());
        
      if(i>=0) // icons change;
         {
         JLabel label=(JLabel)e.getSource();

         if(((Boolean)checkStates.elementAt(i)).booleanValue())
            {
            checkStates.setElementAt(new Boolean(false),i);

            label.setIcon(Crypto.getInstance().loadIcon(unscramble("")));
            }
         else
            {
            checkStates.setElementAt(new Boolean(true),i);

            label.setIcon(Crypto.getInstance().loadIcon(unscramble("")));
            }

         if(QMainApp.getInstance()!=null && QMainApp.getInstance().getCanvas()!=null)
            {
            QMainApp.getInstance().getCanvas().repaint();
            }
         }
      }

   public void mousePressed(MouseEvent e) {}
   public void mouseReleased(MouseEvent e) {}

   public void mouseEntered(MouseEvent e) {}
   public void mouseExited (MouseEvent e) {}

   /**
    * The toolbar panel is shared, so each call rebinds its handler to whichever node asked last.
    */
   public ToolbarPanel getView()
      {
      ToolbarPanel view=ViewToolbar.getToolbarPanel();

      view.setHandler(this);

      return view;
      }

   public ContextPopupMenu getHandler()
      {
      return ChoiceBlockPopupMenu.getDefaultMenu();
      }

   public Section getEditor()
      {
      return ProfileManager.getValue(unscramble(""));
      }

   public String getTypeName()
      {
      return Crypto.getInstance().decodeString(unscramble(""));
      }

   public String getAltName()
      {
      return Crypto.getInstance().decodeString(unscramble(""));
      }
   

 /**
  * XORs each character with the five-entry table, cycling through it by index; XOR is its own
  * inverse, so applying it twice gives back the input.
  */
 private static String unscramble (String s)
  {
  char[] array=s.toCharArray();
  char[] filterTable={ 37,90,121, 5,49};
  
  for (int i=0, n=array.length; i < n; i++) array[i]^=filterTable[i % filterTable.length];
	 
  return new String(array);
  }

/**
 * Has a side effect: if m1 is the start or end shape of a row, that row is removed through
 * removeItem, which may move the selection, and true is returned. Any other node is passed to the
 * superclass check.
 */
public boolean isCompatibleWith(ContainerNode m1)
    {
    boolean unused=BaseNode.debugMode;
        
    Span concrete;
        
    for(int i=0; (!unused || i==0) && i < items.size(); i++)
      {
      concrete=(Span)items.elementAt(i);
            
      if((m1 == concrete.getEnd()) || (m1 == concrete.getStart()))
         {
         removeItem(concrete);
         return true;
         }
         
      if(unused) break;
      }
        
    return super.isCompatibleWith(m1);
    }
    
   } // end of ChoiceBlock
