package com.netease.cloudgame.tv.support

/*
 * The in-play menu's view bindings under the names its views use. The bindings stand in the tree
 * under plain names; each also carries the views under the names their callers use.
 */

/** The quality panel's four buttons. */
typealias PlayMenuQualityLayoutBinding = ButtonGroupBinding

/** The PC input-mode panel: gamepad (first) and keyboard-mouse. */
typealias PlayMenuPcInputModeLayoutBinding = ButtonPairBinding

/** The PC operation instructions: two pages, their indicators and the back icon. */
typealias PcOperateInstructionViewBinding = ItemIconBinding

/** The launch progress screen. */
typealias ViewGameLaunchProgressBinding = OperateHintBinding
