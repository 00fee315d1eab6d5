/*
 * Declares 222 string constants on top of those inherited from BaseKeys: EMPTY_KEY_A and STRING_02
 * through STRING_222. Each one is the empty string.
 */
package renvelia.document;

import qarbon.common.xml.BaseKeys;

public interface StringKeys extends BaseKeys {

	/**
	 * Interface fields are implicitly public, static and final, and these are compile-time
	 * constants, so their values are copied into every class that uses them; after changing one,
	 * recompile those classes too.
	 */
	public static final String EMPTY_KEY_A = "";

	public static final String STRING_02 = "";

	public static final String STRING_03 = "";

	public static final String STRING_04 = "";

	public static final String STRING_05 = "";

	public static final String STRING_06 = "";

	public static final String STRING_07 = "";

	public static final String STRING_08 = "";

	public static final String STRING_09 = "";

	public static final String STRING_10 = "";

	public static final String STRING_11 = "";

	public static final String STRING_12 = "";

	public static final String STRING_13 = "";

	public static final String STRING_14 = "";

	public static final String STRING_15 = "";

	public static final String STRING_16 = "";

	public static final String STRING_17 = "";

	public static final String STRING_18 = "";

	public static final String STRING_19 = "";

	public static final String STRING_20 = "";

	public static final String STRING_21 = "";

	public static final String STRING_22 = "";

	public static final String STRING_23 = "";

	public static final String STRING_24 = "";

	public static final String STRING_25 = "";

	public static final String STRING_26 = "";

	public static final String STRING_27 = "";

	public static final String STRING_28 = "";

	public static final String STRING_29 = "";

	public static final String STRING_30 = "";

	public static final String STRING_31 = "";

	public static final String STRING_32 = "";

	public static final String STRING_33 = "";

	public static final String STRING_34 = "";

	public static final String STRING_35 = "";

	public static final String STRING_36 = "";

	public static final String STRING_37 = "";

	public static final String STRING_38 = "";

	public static final String STRING_39 = "";

	public static final String STRING_40 = "";

	public static final String STRING_41 = "";

	public static final String STRING_42 = "";

	public static final String STRING_43 = "";

	public static final String STRING_44 = "";

	public static final String STRING_45 = "";

	public static final String STRING_46 = "";

	public static final String STRING_47 = "";

	public static final String STRING_48 = "";

	public static final String STRING_49 = "";

	public static final String STRING_50 = "";

	public static final String STRING_51 = "";

	public static final String STRING_52 = "";

	public static final String STRING_53 = "";

	public static final String STRING_54 = "";

	public static final String STRING_55 = "";

	public static final String STRING_56 = "";

	public static final String STRING_57 = "";

	public static final String STRING_58 = "";

	public static final String STRING_59 = "";

	public static final String STRING_60 = "";

	public static final String STRING_61 = "";

	public static final String STRING_62 = "";

	public static final String STRING_63 = "";

	public static final String STRING_64 = "";

	public static final String STRING_65 = "";

	public static final String STRING_66 = "";

	public static final String STRING_67 = "";

	public static final String STRING_68 = "";

	public static final String STRING_69 = "";

	public static final String STRING_70 = "";

	public static final String STRING_71 = "";

	public static final String STRING_72 = "";

	public static final String STRING_73 = "";

	public static final String STRING_74 = "";

	public static final String STRING_75 = "";

	public static final String STRING_76 = "";

	public static final String STRING_77 = "";

	public static final String STRING_78 = "";

	public static final String STRING_79 = "";

	public static final String STRING_80 = "";

	public static final String STRING_81 = "";

	public static final String STRING_82 = "";

	public static final String STRING_83 = "";

	public static final String STRING_84 = "";

	public static final String STRING_85 = "";

	public static final String STRING_86 = "";

	public static final String STRING_87 = "";

	public static final String STRING_88 = "";

	public static final String STRING_89 = "";

	public static final String STRING_90 = "";

	public static final String STRING_91 = "";

	public static final String STRING_92 = "";

	public static final String STRING_93 = "";

	public static final String STRING_94 = "";

	public static final String STRING_95 = "";

	public static final String STRING_96 = "";

	public static final String STRING_97 = "";

	public static final String STRING_98 = "";

	public static final String STRING_99 = "";

	public static final String STRING_100 = "";

	public static final String STRING_101 = "";

	public static final String STRING_102 = "";

	public static final String STRING_103 = "";

	public static final String STRING_104 = "";

	public static final String STRING_105 = "";

	public static final String STRING_106 = "";

	public static final String STRING_107 = "";

	public static final String STRING_108 = "";

	public static final String STRING_109 = "";

	public static final String STRING_110 = "";

	public static final String STRING_111 = "";

	public static final String STRING_112 = "";

	public static final String STRING_113 = "";

	public static final String STRING_114 = "";

	public static final String STRING_115 = "";

	public static final String STRING_116 = "";

	public static final String STRING_117 = "";

	public static final String STRING_118 = "";

	public static final String STRING_119 = "";

	public static final String STRING_120 = "";

	public static final String STRING_121 = "";

	public static final String STRING_122 = "";

	public static final String STRING_123 = "";

	public static final String STRING_124 = "";

	public static final String STRING_125 = "";

	public static final String STRING_126 = "";

	public static final String STRING_127 = "";

	public static final String STRING_128 = "";

	public static final String STRING_129 = "";

	public static final String STRING_130 = "";

	public static final String STRING_131 = "";

	public static final String STRING_132 = "";

	public static final String STRING_133 = "";

	public static final String STRING_134 = "";

	public static final String STRING_135 = "";

	public static final String STRING_136 = "";

	public static final String STRING_137 = "";

	public static final String STRING_138 = "";

	public static final String STRING_139 = "";

	public static final String STRING_140 = "";

	public static final String STRING_141 = "";

	public static final String STRING_142 = "";

	public static final String STRING_143 = "";

	public static final String STRING_144 = "";

	public static final String STRING_145 = "";

	public static final String STRING_146 = "";

	public static final String STRING_147 = "";

	public static final String STRING_148 = "";

	public static final String STRING_149 = "";

	public static final String STRING_150 = "";

	public static final String STRING_151 = "";

	public static final String STRING_152 = "";

	public static final String STRING_153 = "";

	public static final String STRING_154 = "";

	public static final String STRING_155 = "";

	public static final String STRING_156 = "";

	public static final String STRING_157 = "";

	public static final String STRING_158 = "";

	public static final String STRING_159 = "";

	public static final String STRING_160 = "";

	public static final String STRING_161 = "";

	public static final String STRING_162 = "";

	public static final String STRING_163 = "";

	public static final String STRING_164 = "";

	public static final String STRING_165 = "";

	public static final String STRING_166 = "";

	public static final String STRING_167 = "";

	public static final String STRING_168 = "";

	public static final String STRING_169 = "";

	public static final String STRING_170 = "";

	public static final String STRING_171 = "";

	public static final String STRING_172 = "";

	public static final String STRING_173 = "";

	public static final String STRING_174 = "";

	public static final String STRING_175 = "";

	public static final String STRING_176 = "";

	public static final String STRING_177 = "";

	public static final String STRING_178 = "";

	public static final String STRING_179 = "";

	public static final String STRING_180 = "";

	public static final String STRING_181 = "";

	public static final String STRING_182 = "";

	public static final String STRING_183 = "";

	public static final String STRING_184 = "";

	public static final String STRING_185 = "";

	public static final String STRING_186 = "";

	public static final String STRING_187 = "";

	public static final String STRING_188 = "";

	public static final String STRING_189 = "";

	public static final String STRING_190 = "";

	public static final String STRING_191 = "";

	public static final String STRING_192 = "";

	public static final String STRING_193 = "";

	public static final String STRING_194 = "";

	public static final String STRING_195 = "";

	public static final String STRING_196 = "";

	public static final String STRING_197 = "";

	public static final String STRING_198 = "";

	public static final String STRING_199 = "";

	public static final String STRING_200 = "";

	public static final String STRING_201 = "";

	public static final String STRING_202 = "";

	public static final String STRING_203 = "";

	public static final String STRING_204 = "";

	public static final String STRING_205 = "";

	public static final String STRING_206 = "";

	public static final String STRING_207 = "";

	public static final String STRING_208 = "";

	public static final String STRING_209 = "";

	public static final String STRING_210 = "";

	public static final String STRING_211 = "";

	public static final String STRING_212 = "";

	public static final String STRING_213 = "";

	public static final String STRING_214 = "";

	public static final String STRING_215 = "";

	public static final String STRING_216 = "";

	public static final String STRING_217 = "";

	public static final String STRING_218 = "";

	public static final String STRING_219 = "";

	public static final String STRING_220 = "";

	public static final String STRING_221 = "";

	public static final String STRING_222 = "";

}
