package renvelia.cell;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import renvelia.style.ColorStyle;
import renvelia.style.OpacityStyle;
import renvelia.style.StrokeAttribute;
import renvelia.command.BaseCommand;
import renvelia.document.StringKeys;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.edit.ZoomSelector;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.ToolbarPanel;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.transform.CanvasElement;
import renvelia.util.DoubleDimension;

import org.jdom.Element;

import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.util.StringUtil;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlElements;
import qarbon.common.xml.XmlShapes;

/**
 * 基础的的画面要素
 * 
 */
public class BasicFigure implements Figure, StringKeys {
	public static final String ID_KEY = "";
	public static final String TYPE_KEY = "";
	public static final String NAME_KEY = "";
	public static final String TEXT_KEY = "";
	public static final String STYLE_KEY = "";
	public static final String LAYER_KEY = "";
	public static final String PARENT_KEY = "";
	public static final String CHILD_KEY = "";
	
	public String getName3() {
		return name;
	}
	public String getName() { return getName3(); }
	public String getDisplayName() { return getLabel(); }
	public void setName(String name) {
		this.name=name;
	}
	private CanvasElement parent;
	public CanvasElement getParent() {
		return parent;
	}	
	
	
	
	public void setParent(CanvasElement parent2) {
		parent = parent2;
		
	}
	/**
	 * クローンを作成する
	 */
	public Object clone() {
		BasicFigure copy = null;

		// クローン生成
		try {
			copy = (BasicFigure) super.clone();
		} catch (CloneNotSupportedException ex) {
			QExceptionManager.getInstance().handle(ex);
		}

		// 子部品
		if (childFigure != null) {
			copy.childFigure = (Cell) childFigure.clone();
		}

		// 属性情報
		copy.opacity = (OpacityStyle) opacity.clone();
		copy.lineColor = (ColorStyle) lineColor.clone();
		copy.fillColor = (ColorStyle) fillColor.clone();
		copy.outlineColor = (ColorStyle) outlineColor.clone();
		copy.stroke = (StrokeAttribute) stroke.clone();

		return copy;
	}

	/* フラグコントローラー */
	private boolean resizable = true; // リサイズ可否
	private boolean movable = false; // 移動可否
	private boolean editable = true; // 編集可否
	private boolean draggable = true; // 移動可否
	private boolean visible = true; // 表示可否
	private boolean shadowed = false; // 影付き制御

	/* コンポーネント */
	private Cell childFigure = null; // 子部品

	/* スタイル */
	private OpacityStyle opacity = new OpacityStyle(); // 透過率
	private ColorStyle lineColor = new ColorStyle(Color.black); // 色(旧)
	private ColorStyle fillColor = new ColorStyle(Color.white); // 塗りつぶし色
	private ColorStyle outlineColor = new ColorStyle(Color.black); // 輪郭線色
	private StrokeAttribute stroke = new StrokeAttribute(); // 輪郭線レンダリング制御

	private String label; // ラベル
	private String hint; // ヒント

	private boolean snapEnabled = true;

	protected static final OpacityStyle shadowEffect = new OpacityStyle(); // 影付き設定の透過率
	protected static final ColorStyle defaultLineColor = new ColorStyle(
			Color.black); // 初期色(旧) not currently used
	protected static final ColorStyle defaultFillColor = new ColorStyle(
			Color.white); // 初期塗りつぶし色
	protected static final ColorStyle defaultOutlineColor = new ColorStyle(
			Color.black); // 初期輪郭線色
	protected static final StrokeAttribute defaultStroke = new StrokeAttribute(); // 初期輪郭線レンダリング制御
	protected String name;

	public static boolean stateToggle = false;
	
	/**
	 * applyStyle
	 */
	public void applyStyle() {
		// スタイル取得
		Section style = getStyleSheet();
		if (style != null) {
			// 塗りつぶし色設定
			Property fill = style.findEntry(xorDecode(""));
			if (fill != null) {
				setFillColor((Color) fill.getValue());
			}

			// 透過率設定
			Property opacity = style.findEntry(xorDecode(""));
			if (opacity != null) {
				setOpacity(((Float) opacity.getValue()).floatValue());
			}

			// 輪郭線色設定
			Property outlineColor = style.findEntry(xorDecode(""));
			if (outlineColor != null) {
				setOutlineColor((Color) outlineColor.getValue());
			}

			// 輪郭線太さ設定
			Property lineWidth = style.findEntry(xorDecode(""));
			if (lineWidth != null) {
				setLineWidth(((Integer) lineWidth.getValue()).intValue());
			}

		}
	}

	public int getLayer() {
		return 0;
	}
	public void reset() {
		
	}
	public void refresh() {
		
	}
	public boolean isSelected() {
		return false;
	}
	
	public void paintOutline(Graphics2D g2) {
		// 空実装
	}

	/**
	 * 内部領域(塗りつぶし部分)の描画処理を行う
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param g2
	 *            <CODE>java.awt.Graphics2D</CODE>
	 */
	public void paintFill(Graphics2D g2) {
		// 空実装
	}

	/**
	 * 影の描画処理を行う
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param g2
	 *            <CODE>java.awt.Graphics2D</CODE>
	 */
	public void paintShadow(Graphics2D g2) {
		// 空実装
	}

	/**
	 * This method paints the figure content. its the internal paint method to
	 * paint the requested geometry
	 * 
	 * @param g2
	 *            the java.awt.Graphics2D
	 */ /**
	 * コンテンツの描画処理を行う
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>で参照し、子<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param g2
	 *            <CODE>java.awt.Graphics2D</CODE>
	 */
	public void paintContent(Graphics2D g2) {
		if (isShadowed()) {
			paintShadow(g2);
		}

		// only paint fill if there is a fill color
		if (getFillColor() != null) {
			// 透過率セット
			opacity.paintDefault(g2);

			// 塗りつぶし設定
			g2.setColor(getFillColor());

			paintFill(g2);
		}

		shadowEffect.paintDefault(g2);

		// only paint stroke if there is an outline color and a stroke
		if (getStroke() != null && getOutlineColor() != null) {
			// 輪郭線設定
			g2.setColor(getOutlineColor());
			g2.setStroke(getStroke());

			paintOutline(g2);
		}

		// 部品がある場合
		if (getChildFigure() != null && getChildFigure().isVisible()) {
			// 部品アイコン描画
			Point iconLocation = getIconLocation();

			// アイコン描画処理
			g2.drawImage(Cell.ICON.getImage(), iconLocation.x,
					iconLocation.y, Cell.ICON.getIconWidth(),
					Cell.ICON.getIconHeight(), null);
		}

		// 標準セット
		g2.setColor(defaultFillColor.getColor());
		g2.setStroke(defaultStroke.getStroke());

		// 透過率リセット
		shadowEffect.paintDefault(g2);
	}

	/**
	 * アイコンの範囲を取得する
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @return 範囲<CODE>java.awt.Rectangle</CODE>
	 */
	public Rectangle getIconBounds() {
		// 位置情報取得
		Point iconLocation = getIconLocation();

		// 範囲情報返却
		return new Rectangle(iconLocation.x, iconLocation.y, Cell.ICON
				.getIconWidth(), Cell.ICON.getIconHeight());
	}

	/**
	 * アイコンの位置を取得する
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @return 位置<CODE>java.awt.Point</CODE>
	 */
	public Point getIconLocation() {
		return new Point(1, 1);
	}

	/**
	 * 幅を取得する
	 * 
	 * @return 幅<CODE>double</CODE>
	 */
	public double getWidth2() {
		return getSize().getWidth();
	}

	/**
	 * 高さを取得する
	 * 
	 * @return 高さ<CODE>double</CODE>
	 */
	public double getHeight2() {
		return getSize().getHeight();
	}

	/**
	 * この点からの距離を取得する
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param p
	 *            指定点<CODE>java.awt.geom.Point.Double</CODE>
	 * @return 距離<CODE>double</CODE>
	 */
	public double distanceTo(Point2D p) {
		return Double.NaN;
	}

	/**
	 * 中心座標を取得する
	 * 
	 * @return 中心座標<CODE>java.awt.geom.Point.Double</CODE>
	 */
	public Point2D getCenter2() {
		// 範囲取得
		final Rectangle2D bounds = getBounds2();

		// 中心座標算出
		return new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
	}

	/**
	 * 位置を移動する<BR>
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param dx
	 *            x軸移動量<CODE>double</CODE>
	 * @param dy
	 *            y軸移動量<CODE>double</CODE>
	 */
	public void translate(double dx, double dy) {
		// 空実装
	}

	/**
	 * サイズを変更する
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param wr
	 *            x軸変更率<CODE>double</CODE>
	 * @param hr
	 *            y軸変更率<CODE>double</CODE>
	 */
	public void resize(double wr, double hr) {
		// 空実装
	}

	/**
	 * 回転を行う
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param radian
	 *            ラジアン<CODE>double</CODE>
	 * @param cx
	 *            中心x軸座標<CODE>double</CODE>
	 * @param cy
	 *            中心y軸座標<CODE>double</CODE>
	 */
	public void rotate(double radian, double cx, double cy) {
		// 空実装
	}

	/**
	 * サイズ変更を通知する
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param z
	 *            変更量<CODE>DoubleSize</CODE>
	 */
	public void notifyChanged(DoubleDimension z) {
		// 空実装
	}

	/**
	 * リサイズ可否を判定する
	 * 
	 * @return 判定結果<CODE>boolean</CODE>
	 */
	public boolean isResizable() {
		return resizable;
	}

	/**
	 * リサイズ可否を設定する
	 * 
	 * @param flag
	 *            可否<CODE>boolean</CODE>
	 */
	public void setResizable(boolean flag) {
		this.resizable = flag;
	}

	/**
	 * 移動可否を判定する
	 * 
	 * @return 判定結果<CODE>boolean</CODE>
	 */
	public boolean isMovable() {
		return movable;
	}

	/**
	 * 移動可否を設定する
	 * 
	 * @param flag
	 *            可否<CODE>boolean</CODE>
	 */
	public void setMovable(boolean flag) {
		this.movable = flag;
	}

	/**
	 * 描画処理を行う
	 * 
	 * @param g2
	 *            <CODE>java.awt.Graphics2D</CODE>
	 */
	public void paint(Graphics2D g2) {
		// 表示されていない場合
		if (!isVisible()) {
			return;
		}

		// コンテンツの描画
		paintContent(g2);
	}

	/**
	 * ロック中か判定する
	 * 
	 * @return 判定結果<CODE>boolean</CODE>
	 */
	public boolean isLocked() {
		// 編集可否の逆
		return !isEditable();
	}

	/**
	 * 指定点が編集可能かを判定する
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @return 判定結果<CODE>boolean</CODE>
	 */
	public void constrainSize(DoubleDimension size) { if (!isResizable()) size.setSize(getSize().getWidth(), getSize().getHeight()); }

	public boolean isEditableAt(int dummy) {
		// 当該Figureが編集可能か判定
		return isEditable();
	}

	/**
	 * 指定範囲と重なっているかを判定する
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param r
	 *            <CODE>java.awt.Rectangle2D</CODE>
	 * @return 判定結果<CODE>boolean</CODE>
	 */
	
	public boolean intersects(Rectangle2D r) {
		return false;
	}

	/**
	 * 指定点を含むかを判定する
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param p
	 *            <CODE>java.awt.Point2D</CODE> 指定座標
	 * @param d
	 *            <CODE>double</CODE> 範囲
	 * @return 判定結果<CODE>boolean</CODE>
	 */
	
		public boolean contains2(Point2D p, double d) {
		return false;
	}

	/**
	 * 大きさを取得する
	 * 
	 * @return 大きさ<CODE>DoubleSize</CODE>
	 */
	public DoubleDimension getSize() {
		// 範囲取得
		final Rectangle2D bounds = getBounds2();

		// サイズ生成
		return new DoubleDimension(bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * 範囲を取得する
	 * 
	 * @return 範囲<CODE>java.awt.geom.Rectangle2D</CODE>
	 */
	public Rectangle2D getBounds2() {
		return new Rectangle(0, 0, 0, 0);
	}

	public Rectangle2D getShapeBounds() { return getBounds2(); }

	/**
	 * 位置を設定する
	 * <P>
	 * 本メソッドは親<CODE>Figure</CODE>でオーバーライドすることを前提とする。
	 * 
	 * @param x
	 *            x軸位置<CODE>double</CODE>
	 * @param y
	 *            y軸位置<CODE>double</CODE>
	 */
	public void moveTo(double x, double y) {
		// 空実装
	}

	/**
	 * 状態を記録する
	 * 
	 * @param map
	 *            状態を記録するテーブル<CODE>java.util.Hashtable</CODE>
	 */
	public void storeState(Hashtable map) {
		// スタッブ回避
		final boolean stubFlag = stateToggle;

		// フラグ
		map.put(xorDecode(""), new Boolean(isEditable()));
		map.put(xorDecode(""), new Boolean(isDraggable()));
		map.put(xorDecode(""), new Boolean(isVisible()));
		map.put(xorDecode(""), new Boolean(isShadowed()));

		// 部品がある場合
		if (getChildFigure() != null && getChildFigure().isVisible()) {
			Hashtable childFigure = new Hashtable();
			getChildFigure().storeState(childFigure);
			map.put(xorDecode(""), childFigure);
		}

		// スタイル
		Hashtable attrs = new Hashtable();
		map.put(xorDecode(""), attrs);

		// 透過率
		if (opacity != null) {
			Hashtable table = new Hashtable();
			attrs.put(xorDecode(""), table);
			opacity.storeState(table);
		}

		// 線色
		if (lineColor != null) {
			Hashtable table = new Hashtable();
			attrs.put(xorDecode(""), table);
			lineColor.storeState(table);
		}

		// 塗りつぶし色
		if (fillColor != null) {
			Hashtable table = new Hashtable();
			attrs.put(xorDecode(""), table);
			fillColor.storeState(table);
		}

		// 輪郭線色
		if (outlineColor != null) {
			Hashtable table = new Hashtable();
			attrs.put(xorDecode(""), table);
			outlineColor.storeState(table);
		}

		// 輪郭線情報
		if (stroke != null) {
			Hashtable table = new Hashtable();
			stroke.storeState(table);
			attrs.put(xorDecode(""), table);
		}

		// スタブ回避
		if (BaseCommand.toggleFlag) {
			stateToggle = !stubFlag;
		}
	}

	/**
	 * 状態を復元する
	 * 
	 * @param map
	 *            状態を記録したテーブル<CODE>java.util.Hashtable</CODE>
	 */
	public void restoreState(Hashtable map) {
		// 編集可否
		if (map.containsKey(xorDecode(""))) {
			setEditable(((Boolean) map.get(xorDecode(""))).booleanValue());
		}

		// 移動可否
		if (map.containsKey(xorDecode(""))) {
			setDraggable(((Boolean) map.get(xorDecode(""))).booleanValue());
		}

		// 表示可否
		if (map.containsKey(xorDecode(""))) {
			setVisible(((Boolean) map.get(xorDecode(""))).booleanValue());
		}

		// 影付き制御
		if (map.containsKey(xorDecode(""))) {
			setShadowed(((Boolean) map.get(xorDecode(""))).booleanValue());
		}

		// 部品
		if (map.containsKey(xorDecode(""))) {
			Hashtable childFigure = (Hashtable) map.get(xorDecode(""));

			// 部品生成
			if (getChildFigure() == null) {
				// 部品セット
				setChildFigure(new Cell());
			}

			// 状態復元
			getChildFigure().restoreState(childFigure);
		}

		// 属性情報
		if (map.containsKey(xorDecode(""))) {
			Hashtable attrs = (Hashtable) map.get(xorDecode(""));

			// 透過率
			if (attrs.containsKey(xorDecode(""))) {
				Hashtable table = (Hashtable) attrs.get(xorDecode(""));
				opacity.restoreState(table);
			}

			// 線色
			if (attrs.containsKey(xorDecode(""))) {
				Hashtable table = (Hashtable) attrs.get(xorDecode(""));
				lineColor.restoreState(table);
			}

			// 塗りつぶし色
			if (attrs.containsKey(xorDecode(""))) {
				Hashtable table = (Hashtable) attrs.get(xorDecode(""));
				fillColor.restoreState(table);
			}

			// 輪郭線色
			if (attrs.containsKey(xorDecode(""))) {
				Hashtable table = (Hashtable) attrs.get(xorDecode(""));
				outlineColor.restoreState(table);
			}

			// 輪郭線スタイル
			if (attrs.containsKey(xorDecode(""))) {
				Hashtable table = (Hashtable) attrs.get(xorDecode(""));
				stroke.restoreState(table);
				if (isSnapEnabled()) {
					stroke.resetDashPattern();
				}
				// スタブ回避
				if (!stateToggle) {
					return;
				}
			}
			// 輪郭線なし
			stroke.setStroke(null);
		}
	}

	/**
	 * 輪郭線要素を設定する
	 * 
	 * @param element
	 *            基となる要素<CODE>XmlElement</CODE>
	 */
	protected void writeStroke(XmlElement element) {
		// 輪郭線が設定されている場合
		final BasicStroke stroke = (BasicStroke) getStroke();
		if (stroke != null) {
			// 線色属性セット
			XmlFactory.setAttribute(element, xorDecode(""), XmlShapes
					.toColorString(outlineColor.getColor()));

			// 輪郭線セット
			XmlElements.writeStroke(element, stroke);
			// スタブ回避
			if (!stateToggle) {
				return;
			}
		}
		// 輪郭線なし
		XmlElements.writeLineWidth(element, 0.0);
	}

	/**
	 * 塗りつぶし色要素を設定する
	 * 
	 * @param element
	 *            基となる要素<CODE>XmlElement</CODE>
	 */
	protected void writeFillColor(XmlElement element) {
		XmlFactory.setAttribute(element, xorDecode(""),
				XmlShapes
						.toColorString(fillColor.getColor()));
	}

	/**
	 * 透過率要素を設定する
	 * 
	 * @param element
	 *            基となる要素<CODE>XmlElement</CODE>
	 */
	protected void writeOpacity(XmlElement element) {
		// 透過率が 100%でない場合
		if (getOpacity() != 1.0f) {
			XmlFactory.setAttribute(element, xorDecode(""), Float
					.toString(getOpacity()));
		}
	}

	/**
	 * 部品要素を設定する
	 * 
	 * @param element
	 *            基となる要素<CODE>XmlElement</CODE>
	 */
	protected void writeChild(XmlElement element) {
		// 部品を持つ場合
		if (childFigure != null) {
			// 部品要素生成
			XmlElement childElement = new XmlElement(xorDecode(""));
			element.addContent(childFigure.appendXml(childElement));
		}
	}

	/**
	 * 要素を返す
	 * 
	 * @param wrapping
	 *            ラップ要素
	 */
	public XmlElement toElement(XmlElement wrapping) {
		// 名称
		if (!StringUtil.isEmpty(name)) {
			XmlFactory.setAttribute(wrapping, xorDecode(""), name);
		}

		// 塗りつぶし色
		writeFillColor(wrapping);

		// 透過率
		writeOpacity(wrapping);

		// 輪郭線情報
		writeStroke(wrapping);

		// 部品
		writeChild(wrapping);

		// 編集可否
		if (!isEditable()) {
			XmlFactory.setAttribute(wrapping, xorDecode(""),
					Boolean.toString(isEditable()));
		}

		// 移動可否
		if (!isDraggable()) {
			XmlFactory.setAttribute(wrapping, xorDecode(""),
					Boolean.toString(isDraggable()));
		}

		// 影付き
		if (isShadowed()) {
			XmlFactory.setAttribute(wrapping, xorDecode(""), xorDecode(""));
		}

		// ラベル
		if (!ZoomSelector.isDefault(getLabel())) {
			XmlFactory.setAttribute(wrapping, xorDecode(""), getLabel());
		}

		// ヒント
		if (!ZoomSelector.isDefault(getHint())) {
			XmlFactory.setAttribute(wrapping, xorDecode(""), getHint());
		}

		return wrapping;
	}

	/**
	 * 要素から生成する
	 * 
	 * @param element
	 *            基となる要素<CODE>org.jdom.Element</CODE>
	 * @param newIds
	 *            IDマップ
	 */
	public void readAttributes(Element element, Map newIds) { fromElement(element, newIds); }

	public void fromElement(Element element, Map newIds) {
		// スタブ回避
		final boolean updateFlag = stateToggle;

		// 塗りつぶし色
		setFillColor(XmlShapes.getColor(element, xorDecode(""), Color.BLACK));

		// 透過率
		setOpacity(XmlAttributes
				.getFloat(element, xorDecode(""), 1.0f));

		// 輪郭線色
		setOutlineColor(XmlElements
				.readStrokeColor(element));

		// 輪郭線情報
		BasicStroke stroke = XmlElements.readStroke(element);
		if (stroke.getLineWidth() == 0) {
			stroke = null;
		}

		// 輪郭線セット
		setStroke(stroke);

		// 部品
		final Element childComponent = element.getChild(xorDecode(""));
		if (childComponent != null) {
			setChildFigure(new Cell(childComponent, newIds));
		}

		// 編集可否
		setEditable(XmlAttributes.getBoolean(element, xorDecode(""), true));

		// 移動可否
		setDraggable(XmlAttributes.getBoolean(element, xorDecode(""), true));

		// 影付き
		final String shadow = element.getAttributeValue(xorDecode(""));
		setShadowed(xorDecode("").equalsIgnoreCase(shadow));

		// ラベル
		setLabel(element.getAttributeValue(xorDecode("")));

		// ヒント
		setHint(element.getAttributeValue(xorDecode("")));

		// スタブ回避
		if (updateFlag) {
			BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
		}
	}

	public void dispose() {
		// 何もしない
	}
	
	/**
	 * アンカーを取得する
	 * 
	 * @return <CODE>ToolbarPanel</CODE>
	 */
	public ToolbarPanel getAnchor() {
		return null;
	}

	/**
	 * ハンドルを取得する
	 * 
	 * @return <CODE>ContextPopupMenu</CODE>
	 */
	public ContextPopupMenu getHandle() {
		return null;
	}

	/**
	 * 編集可否を取得する
	 * 
	 * @return 編集可否<CODE>boolean</CODE>
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * 編集可否を設定する
	 * 
	 * @param flag
	 *            編集可否<CODE>boolean</CODE>
	 */
	public void setEditable(boolean flag) {
		this.editable = flag;
	}

	public void setLocked(boolean flag) { setEditable(!flag); }

	/**
	 * 移動可否を取得する
	 * 
	 * @return 移動可否<CODE>boolean</CODE>
	 */
	public boolean isDraggable() {
		return draggable;
	}

	/**
	 * 移動可否を設定する
	 * 
	 * @param flag
	 *            移動可否<CODE>boolean</CODE>
	 */
	public void setDraggable(boolean flag) {
		this.draggable = flag;
	}

	/**
	 * 表示可否を取得する
	 * 
	 * @return 表示可否<CODE>boolean</CODE>
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 表示可否を設定する
	 * 
	 * @param flag
	 *            表示可否<CODE>boolean</CODE>
	 */
	public void setVisible(boolean flag) {
		this.visible = flag;
	}

	/**
	 * 影付き設定取得する
	 * 
	 * @return <CODE>true</CODE>の場合、有効化。<CODE>false</CODE>の場合、無効化。
	 */
	public boolean isShadowed() {
		return shadowed;
	}

	/**
	 * 影付き設定する
	 * 
	 * @param flag
	 *            <CODE>true</CODE>の場合、有効化。<CODE>false</CODE>の場合、無効化。
	 */
	public void setShadowed(boolean flag) {
		this.shadowed = flag;
	}

	/**
	 * 部品を取得する
	 * 
	 * @return <CODE>Cell</CODE>
	 */
	public Cell getChildFigure() {
		return childFigure;
	}

	/**
	 * 部品を設定する
	 * 
	 * @param container
	 *            <CODE>Cell</CODE>
	 */
	public void setChildFigure(Cell container) {
		this.childFigure = container;
	}

	/**
	 * 透過率を取得する
	 * 
	 * @return 透過率<CODE>float</CODE>
	 */
	public float getOpacity() {
		return opacity.getOpacity();
	}

	public OpacityStyle getOpacityStyle() {
		return this.opacity;
	}

	/**
	 * 透過率を設定する
	 * 
	 * @param opacity
	 *            透過率<CODE>float</CODE>
	 */
	public void setOpacity(float opacity) {
		this.opacity.setOpacity(opacity);
	}

	/**
	 * 透過率を適用する
	 * 
	 * @param g2
	 *            <CODE>java.awt.Graphics2D</CODE>
	 */
	public void applyOpacity(Graphics2D g2) {
		opacity.apply(g2, null);
	}

	/**
	 * 線色を取得する
	 * 
	 * @return <CODE>Color</CODE>
	 */
	public Color getLineColor() {
		return lineColor.getColor();
	}

	/**
	 * 線色を設定する
	 * 
	 * @param color
	 *            <CODE>Color</CODE>
	 */
	public void setLineColor(Color color) {
		lineColor.setColor(color);
	}

	/**
	 * 塗りつぶし色を取得する
	 * 
	 * @return <CODE>Color</CODE>
	 */
	public Color getFillColor() {
		return fillColor.getColor();
	}

	/**
	 * 塗りつぶし色を設定する
	 * 
	 * @param color
	 *            <CODE>Color</CODE>
	 */
	public void setFillColor(Color color) {
		fillColor.setColor(color);
	}

	/**
	 * 塗りつぶし色の有無を判定する
	 * 
	 * @return <CODE>true</CODE>の場合、有り。<CODE>false</CODE>の場合、無し。
	 */
	public boolean hasFillColor() {
		return getFillColor() != null;
	}

	public boolean isFilled() { return hasFillColor(); }

	/**
	 * Switches the fill on (keeping its colour, else the default one) or off.
	 */
	public void setFilled(boolean flag) {
		setFillColor(flag ? (hasFillColor() ? getFillColor() : defaultFillColor.getColor()) : null);
	}

	public void setTransparent(boolean flag) { setFilled(!flag); }

	/**
	 * Switches the outline on (keeping its colour, else the default one) or off.
	 */
	public void setOutlined(boolean flag) {
		setOutlineColor(flag ? (getOutlineColor() != null ? getOutlineColor() : defaultOutlineColor.getColor()) : null);
	}

	/**
	 * 輪郭線色を取得する
	 * 
	 * @return <CODE>Color</CODE>
	 */
	public Color getOutlineColor() {
		return outlineColor.getColor();
	}

	/**
	 * 輪郭線色を設定する
	 * 
	 * @param color
	 *            <CODE>Color</CODE>
	 */
	public void setOutlineColor(Color color) {
		outlineColor.setColor(color);
	}

	/**
	 * 輪郭線を取得する
	 * 
	 * @return <CODE>Stroke</CODE>
	 */
	public Stroke getStroke() {
		return stroke.getStroke();
	}

	/**
	 * 輪郭線を設定する
	 * 
	 * @param stroke
	 *            <CODE>Stroke</CODE>
	 */
	public void setStroke(Stroke stroke) {
		this.stroke.setStroke(stroke);
	}

	/**
	 * 輪郭線幅を返す
	 * 
	 * @return <CODE>int</CODE>
	 */
	public int getLineWidth2() {
		Stroke stroke = getStroke();
		if (stroke == null) {
			return 0;
		}

		// value and return
		return (int) ((BasicStroke) stroke).getLineWidth();
	}

	/**
	 * 輪郭線を設定する
	 * 
	 * @param width
	 *            <CODE>int</CODE>
	 */
	public void setLineWidth(final int width) {
		// create new stroke
		BasicStroke old = (BasicStroke) getStroke();
		BasicStroke newStroke = null;
		if (width > 0) {
			if (old == null) {
				newStroke = new BasicStroke(width, BasicStroke.CAP_SQUARE,
						BasicStroke.JOIN_MITER, 3.0f, new float[] { 1 }, 0.0f);
			} else {
				newStroke = new BasicStroke(width, old.getEndCap(), old
						.getLineJoin(), old.getMiterLimit(), old
						.getDashArray(), old.getDashPhase());
			}
		}

		// stroke
		setStroke(newStroke);
	}

	/**
	 * スナップ有無を設定する
	 * 
	 * @param snap
	 *            <CODE>true</CODE>の場合、有効化。<CODE>false</CODE>の場合、無効化。
	 */
	public void setSnapEnabled(boolean snap) {
		this.snapEnabled = snap;
	}

	/**
	 * スナップ有無を判定する
	 * 
	 * @return <CODE>true</CODE>の場合、有り。<CODE>false</CODE>の場合、無し。
	 */
	public boolean isSnapEnabled() {
		return snapEnabled;
	}

	/**
	 * Hit test tolerance
	 * 
	 * @return <CODE>50</CODE>
	 */
	public int getHitTolerance() {
		return 50;
	}

	/**
	 * スタイルを取得する
	 * 
	 * @return <CODE>null</CODE>
	 */
	public Section getStyleSheet() {
		return null;
	}

	/**
	 * 削除時処理を行う
	 */
	public void onRemove() {
	}

	/**
	 * ラベルを取得する
	 * 
	 * @return ラベル
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * ヒントを取得する
	 * 
	 * @return ヒント
	 */
	public String getHint() {
		return hint;
	}

	/**
	 * ラベルを設定する
	 * 
	 * @param label
	 *            ラベル
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * ヒントを設定する
	 * 
	 * @param hint
	 *            ヒント
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getDecodedKey() {
		return (Crypto.getInstance().decode(xorDecode("")));
	}

	private static String xorDecode(String value) {
		final char[] text = value.toCharArray();
		final int length = text.length;
		for (int i = 0; i < length; i++) {
			final int j = i;
			final char c = text[j];
			switch (i % 5) {
			case 0:
				text[j] = (char) (c ^ '@');
				break;
			case 1:
				text[j] = (char) (c ^ 'y');
				break;
			case 2:
				text[j] = (char) (c ^ 'i');
				break;
			case 3:
				text[j] = (char) (c ^ 'g');
				break;
			default:
				text[j] = (char) (c ^ 'D');
				break;
			}
		}

		// decoded value
		return new String(text);
	}

}
