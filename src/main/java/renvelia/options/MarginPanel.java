/*
 * An options page with one choice combo box and two stepped sliders, each slider flanked by
 * decrease and increase buttons. The sliders hold indices into Document3's FIRST_STEPS and
 * SECOND_STEPS arrays, and the combo box holds indices into CHOICE_VALUES. load maps stored values
 * to indices; store and commit map the selected indices back to values. bind enables or disables
 * each control group from editor-section entries, and actionPerformed moves a slider one notch per
 * button press within its range. The constructor builds every control the other methods use, so it
 * must finish before any of them is called.
 */
package renvelia.options;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;

import renvelia.component.ComponentFactory;
import renvelia.component.icon.TitledPanel;
import renvelia.document.Document3;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.model.Section;

import qarbon.common.resources.Crypto;

public class MarginPanel extends JPanel implements ActionListener, Configurable
{
   /**
    * Labels for the combo box. Their order must line up with Document3.CHOICE_VALUES, because
    * getChoiceValue uses the selected index directly into that array.
    */
   public static final String choices[] = { decode( "" ),
         decode( "" ), "", "",
         "" };

   /**
    * These texts are looked up once, when the class loads, and shared by every instance.
    */
   private static final String sizeTitle = Crypto.getInstance().getString(
         decode( "" ) );

   private static final String widthLabelText = Crypto.getInstance().getString(
         decode( "" ) );

   private static final String heightLabelText = Crypto.getInstance().getString(
         decode( "" ) );

   private static final String marginTitle = Crypto.getInstance().getString(
         decode( "" ) );

   private static final String topTitle = Crypto.getInstance().getString(
         decode( "" ) );

   private static final String topLabelText = Crypto.getInstance().getString(
         decode( "" ) );

   private static final String decreaseLabel = Crypto.getInstance().getString(
         decode( "" ) );

   private static final String increaseLabel = Crypto.getInstance().getString(
         decode( "" ) );

   private static final String bottomTitle = Crypto.getInstance().getString(
         decode( "" ) );

   private static final String bottomLabelText = Crypto.getInstance().getString(
         decode( "" ) );

   /**
    * The controls below are assigned by the build methods during construction and then read by
    * load, store, commit, bind and actionPerformed.
    */
   private JComboBox choiceBox;

   private JButton decreaseFirstButton;

   private JButton increaseFirstButton;

   private JSlider firstSlider;

   private JButton decreaseSecondButton;

   private JButton increaseSecondButton;

   private JSlider secondSlider;

   /**
    * height is passed to the wrapped labels in the choice and first-slider sections.
    */
   public MarginPanel( int height )
   {
      this.setLayout( new GridBagLayout() );
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1;
      constraints.weighty = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets( 0, 0,
            ComponentFactory.getSectionSpacing().height, 0 );
      this.add( buildChoicePanel( height ), constraints );
      constraints.gridy++;
      this.add( buildFirstSliderPanel( height ), constraints );
      constraints.gridy++;
      this.add( buildSecondSliderPanel(), constraints );
      constraints.gridy++;
      constraints.weightx = 1;
      // The glue row takes all spare vertical space, which keeps the three sections packed at the
      // top.
      constraints.weighty = 1;
      constraints.fill = GridBagConstraints.BOTH;
      this.add( Box.createVerticalGlue(), constraints );
   }

   public void load( Document3 settings )
   {
      boolean showTimes = ActionSettingsPanel.debugMode;
      
      // The first step must equal a FIRST_STEPS entry exactly; if none matches, the slider keeps
      // its previous position.
      int height = settings.getFirstStep();
      
      for ( int i = 0; i < Document3.FIRST_STEPS.length; i++ )
      {
         if ( showTimes )
            return;
         if ( height == Document3.FIRST_STEPS[ i ] )
         {
            firstSlider.setValue( i );
            if ( !showTimes )
               break;
         }
      }
      
      // The float is truncated, so 14.9 becomes 14, and then matched to the first step not below
      // it. If the steps were 10, 20 and 30, a value of 15 would select index 1. A value above the
      // last step leaves the slider where it was.
      int width = ( int ) settings.getSecondStep();
      
      for ( int i = 0; i < Document3.SECOND_STEPS.length; i++ )
      {
         if ( showTimes )
            return;

         if ( width <= Document3.SECOND_STEPS[ i ] )
         {
            secondSlider.setValue( i );
            if ( !showTimes )
               break;
         }
      }
      
      // This loop returns on a match, so it has to stay last in load.
      int size = settings.getChoice();

      for ( int i = 0; i < Document3.CHOICE_VALUES.length; i++ )
      {
         if ( Document3.CHOICE_VALUES[ i ] == size )
         {
            choiceBox.setSelectedIndex( i );
            if ( !showTimes )
               return;
         }
         if ( showTimes )
            break;
      }
   }

   public void bind( Document3 settings )
   {
      Section system = settings.getEditor();

      // Each entry governs one control group, so a slider and its two buttons are always enabled
      // or disabled together.
      ProfileManager.applyEnabled( system.findEntry( decode( "" ) ), choiceBox );
      Property property = system.findEntry( decode( "" ) );
      ProfileManager.applyEnabled( property, decreaseFirstButton );
      ProfileManager.applyEnabled( property, increaseFirstButton );
      ProfileManager.applyEnabled( property, firstSlider );
      property = system.findEntry( decode( "" ) );
      ProfileManager.applyEnabled( property, decreaseSecondButton );
      ProfileManager.applyEnabled( property, increaseSecondButton );
      ProfileManager.applyEnabled( property, secondSlider );
   }

   public void store( Document3 settings )
   {
      // The mapped values are stored, not the indices. The second step is widened to float for
      // setSecondStep.
      settings.setChoice( getChoiceValue() );
      settings.setFirstStep( getFirstValue() );
      settings.setSecondStep( ( float ) getSecondValue() );
   }

   public void commit( Document3 settings )
   {
      Section system = settings.getEditor();

      // commit writes the same three values as Integer objects into the editor section's entries
      // and skips any entry that findEntry does not return.
      Property property = system.findEntry( decode( "" ) );
      if ( property != null )
         property.setValue( new Integer( getChoiceValue() ) );

      property = system.findEntry( decode( "" ) );
      if ( property != null )
         property.setValue( new Integer( getFirstValue() ) );

      property = system.findEntry( decode( "" ) );
      if ( property != null )
         property.setValue( new Integer( getSecondValue() ) );
   }

   public boolean isValid( Document3 settings )
   {
      // Every selection is accepted, because the controls can only produce values taken from the
      // fixed arrays.
      return true;
   }

   private JComponent buildChoicePanel( int height )
   {
      TitledPanel borderPanel = new TitledPanel( sizeTitle );
      JPanel contentPane = borderPanel.getBody();

      contentPane.setLayout( new GridBagLayout() );

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      contentPane.add(
                      ComponentFactory.createWrappedLabel( widthLabelText,
                            height ), constraints );

      constraints.gridy++;
      constraints.insets = new Insets(
            ComponentFactory.getSectionSpacing().height, 0, 0, 0 );
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      choiceBox = new JComboBox( choices );
      // The prototype value fixes the combo box's width independently of the choice labels.
      choiceBox.setPrototypeDisplayValue( decode( "" ) );
      // The panel listens to the combo box, but actionPerformed matches only the four buttons, so
      // selection events change nothing until store or commit runs.
      choiceBox.addActionListener( this );

      contentPane.add( choiceBox, constraints );

      return borderPanel;
   }

   private JComponent buildFirstSliderPanel( int height )
   {
      TitledPanel borderPanel = new TitledPanel( topTitle );
      JPanel contentPane = borderPanel.getBody();

      contentPane.setLayout( new GridBagLayout() );

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      contentPane.add( ComponentFactory.createWrappedLabel( topLabelText, height ), constraints );

      constraints.gridy++;
      constraints.insets = new Insets(
            ComponentFactory.getItemSpacing().height, 0, 0, 0 );

      decreaseFirstButton = ComponentFactory.createButton( decreaseLabel );
      increaseFirstButton = ComponentFactory.createButton( increaseLabel );
      // The slider's range comes from the same array that getFirstValue indexes, which keeps every
      // position a valid index.
      firstSlider = createSlider( Document3.FIRST_STEPS );

      contentPane.add(
            buildSliderRow( firstSlider, decreaseFirstButton,
                  increaseFirstButton ), constraints );

      return borderPanel;
   }

   private JPanel buildSliderRow(JSlider slider, JButton decreaseButton,
         JButton increaseButton)
   {
      // actionPerformed tells the buttons apart by comparing the event source with the four button
      // fields, so the buttons must be stored in those fields before they are wired here.
      decreaseButton.addActionListener( this );
      increaseButton.addActionListener( this );

      JPanel outerPanel = new JPanel( new GridBagLayout() );
      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      outerPanel.add( decreaseButton, constraints );

      // The buttons keep their natural size in columns 0 and 2, while the slider in column 1 takes
      // all extra width with a 10-pixel gap on each side.
      constraints.gridx = 1;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets( 0, 10, 0, 10 );
      outerPanel.add( slider, constraints );

      constraints.gridx = 2;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.NONE;
      // The insets are reset so the increase button gets no gap beyond the slider's own.
      constraints.insets = new Insets( 0, 0, 0, 0 );
      outerPanel.add( increaseButton, constraints );

      return outerPanel;
   }

   private JComponent buildSecondSliderPanel()
   {
      TitledPanel panel1 = new TitledPanel( bottomTitle );
      JPanel panel2 = panel1.getBody();

      panel2.setLayout( new GridBagLayout() );

      GridBagConstraints panelConstraints = new GridBagConstraints();

      panelConstraints.gridx = 0;
      panelConstraints.gridy = 0;
      panelConstraints.weightx = 1;
      panelConstraints.fill = GridBagConstraints.HORIZONTAL;
      panel2.add(
            ComponentFactory.createLabel( bottomLabelText ),
            panelConstraints );

      panelConstraints.gridy++;
      panelConstraints.insets = new Insets(
            ComponentFactory.getItemSpacing().height, 0, 0, 0 );

      decreaseSecondButton = ComponentFactory.createButton( decreaseLabel );
      increaseSecondButton = ComponentFactory.createButton( increaseLabel );
      secondSlider = createSlider( Document3.SECOND_STEPS );

      panel2.add(
            buildSliderRow(
                  secondSlider,
                  decreaseSecondButton,
                  increaseSecondButton ),
            panelConstraints );

      return panel1;
   }

   private JSlider createSlider( int[] values )
   {
      // The range runs from index 0 to length - 1 and starts at the middle index. Seven steps give
      // 0..6 starting at 3, and six steps give 0..5 starting at 3. An empty array would leave the
      // maximum below the starting value.
      JSlider slider = new JSlider( 0, values.length - 1, values.length / 2 );
      slider.setPaintTicks( true );
      slider.setPaintTrack( true );
      // Snapping together with a tick every 1 makes the slider settle only on whole indices.
      slider.setSnapToTicks( true );
      slider.setMajorTickSpacing( 1 );
      return slider;
   }

   private int getFirstValue()
   {
      return Document3.FIRST_STEPS[ firstSlider.getValue() ];
   }

   private int getSecondValue()
   {
      return Document3.SECOND_STEPS[ secondSlider.getValue() ];
   }

   private int getChoiceValue()
   {
      int index = choiceBox.getSelectedIndex();
      // With no selection the index is -1, which maps to 0 instead of an array lookup. Otherwise
      // index 2 returns CHOICE_VALUES[2].
      return index == -1 ? 0 : Document3.CHOICE_VALUES[ index ];
   }

   public void actionPerformed( ActionEvent actionEvent )
   {
      boolean showTimes = ActionSettingsPanel.debugMode;
      
      Object button = actionEvent.getSource();

      if ( button == decreaseFirstButton )
      {
         int value = firstSlider.getValue();
         // Clamped at 0, so pressing decrease at the left end does nothing.
         if ( value > 0 )
            firstSlider.setValue( value - 1 );
         if ( !showTimes )
            return;
      }
      if ( button == increaseFirstButton )
      {
         int value = firstSlider.getValue();
         // Clamped at the slider's maximum, which is the last index of FIRST_STEPS.
         if ( value < firstSlider.getMaximum() )
            firstSlider.setValue( value + 1 );
         if ( !showTimes )
            return;
      }

      if ( button == decreaseSecondButton )
      {
         int value = secondSlider.getValue();
         if ( value > 0 )
            secondSlider.setValue( value - 1 );
         if ( !showTimes )
            return;
      }
      
      // This is the last check, so it needs no return after it.
      if ( button == increaseSecondButton )
      {
         int value = secondSlider.getValue();
         if ( value < secondSlider.getMaximum() )
            secondSlider.setValue( value + 1 );
      }
   }
   
   // Undoes the XOR masking of the string constants.
   private static String decode(String enc)
   {
      // Same index-mod-5 XOR scheme as in LanguageSettings, but with its own five keys, so strings
      // masked for one class do not decode in the other.
      char[] array = enc.toCharArray();
      int len = array.length;
      for (int i = 0; i < len; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 63;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 121;
               break;
            case 3:
               key = 88;
               break;
            default:
               key = 100;
               break;
         }
         array[i] = (char) (array[i] ^ key);
      }
      return new String(array);
   }
}
